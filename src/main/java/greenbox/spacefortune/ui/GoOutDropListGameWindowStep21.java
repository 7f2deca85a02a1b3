/*
 * Holds a GameScreen and, on every run, calls that screen's _lambda$goOutDropListGameWindow$21
 * method with no arguments.
 */
package greenbox.spacefortune.ui;

final class GoOutDropListGameWindowStep21 implements Runnable {
    private final GameScreen screen;

    private GoOutDropListGameWindowStep21(GameScreen screen) {
        this.screen = screen;
    }

    /**
     * The constructor is private, so instances come only from here.
     */
    public static Runnable create(GameScreen screen) {
        return new GoOutDropListGameWindowStep21(screen);
    }

    @Override
    public void run() {
        screen._lambda$goOutDropListGameWindow$21();
    }
}
