/*
 * An RxJava Action0 that, each time it is called, invokes showSupport on the GameScreen it holds.
 */
package greenbox.spacefortune.ui;

import rx.functions.Action0;

final class ShowSupportAction implements Action0 {
    private final GameScreen screen;

    private ShowSupportAction(GameScreen screen) {
        this.screen = screen;
    }

    /**
     * Returned as Action0 so it can be passed wherever RxJava expects one.
     */
    public static Action0 create(GameScreen screen) {
        return new ShowSupportAction(screen);
    }

    @Override
    public void call() {
        screen.showSupport();
    }
}
