/*
 * An RxJava Action0 that, each time it is called, asks the held GameScreen to show its change-name
 * view through showChangeName.
 */
package greenbox.spacefortune.ui;

import rx.functions.Action0;

final class ShowChangeNameAction implements Action0 {
    private final GameScreen screen;

    private ShowChangeNameAction(GameScreen screen) {
        this.screen = screen;
    }

    /**
     * Returned as Action0 so it can be passed wherever RxJava expects one.
     */
    public static Action0 create(GameScreen screen) {
        return new ShowChangeNameAction(screen);
    }

    @Override
    public void call() {
        screen.showChangeName();
    }
}
