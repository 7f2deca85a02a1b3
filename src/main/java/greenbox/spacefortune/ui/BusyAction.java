/*
 * Rx Action1 that forwards each emitted value to GameScreen.busy.
 */
package greenbox.spacefortune.ui;

import rx.functions.Action1;

final class BusyAction implements Action1 {
    private final GameScreen screen;

    private BusyAction(GameScreen screen) {
        this.screen = screen;
    }

    public static Action1 create(GameScreen screen) {
        return new BusyAction(screen);
    }

    /**
     * Action1 is raw here, so the value is cast, and an emission that is not a Boolean throws
     * ClassCastException.
     */
    @Override
    public void call(Object value) {
        screen.busy((Boolean) value);
    }
}
