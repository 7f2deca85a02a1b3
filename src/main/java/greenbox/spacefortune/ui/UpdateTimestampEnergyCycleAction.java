/*
 * A raw RxJava Action1 that forwards each emitted value, cast to Long, to the held GameScreen's
 * updateTimestampEnergyCycle method.
 */
package greenbox.spacefortune.ui;

import rx.functions.Action1;

final class UpdateTimestampEnergyCycleAction implements Action1 {
    private final GameScreen screen;

    private UpdateTimestampEnergyCycleAction(GameScreen screen) {
        this.screen = screen;
    }

    public static Action1 create(GameScreen screen) {
        return new UpdateTimestampEnergyCycleAction(screen);
    }

    @Override
    public void call(Object o) {
        // Any non-Long value fails here with a ClassCastException, while a null passes the cast
        // unchanged.
        screen.updateTimestampEnergyCycle((Long) o);
    }
}
