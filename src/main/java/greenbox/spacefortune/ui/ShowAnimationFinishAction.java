/*
 * Lets GameScreen.showAnimationFinish be handed on as a plain Runnable; each run calls it on the
 * stored screen.
 */
package greenbox.spacefortune.ui;

final class ShowAnimationFinishAction implements Runnable {
    private final GameScreen screen;

    private ShowAnimationFinishAction(GameScreen screen) {
        this.screen = screen;
    }

    public static Runnable create(GameScreen screen) {
        return new ShowAnimationFinishAction(screen);
    }

    @Override
    public void run() {
        screen.showAnimationFinish();
    }
}
