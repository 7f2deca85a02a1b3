/*
 * An RxJava Action0 that, each time it is called, invokes showCredits on the GameScreen it holds.
 */
package greenbox.spacefortune.ui;

import rx.functions.Action0;

final class ShowCreditsAction implements Action0 {
    private final GameScreen screen;

    private ShowCreditsAction(GameScreen screen) {
        this.screen = screen;
    }

    /**
     * Returned as Action0 so it can be passed wherever RxJava expects one.
     */
    public static Action0 create(GameScreen screen) {
        return new ShowCreditsAction(screen);
    }

    @Override
    public void call() {
        screen.showCredits();
    }
}
