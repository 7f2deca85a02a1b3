/*
 * Holds a GameScreen and, on every run, calls that screen's _lambda$pauseScreenTouchable$0 method
 * with no arguments.
 */
package greenbox.spacefortune.ui;

final class PauseScreenTouchableStep0 implements Runnable {
    private final GameScreen screen;

    private PauseScreenTouchableStep0(GameScreen screen) {
        this.screen = screen;
    }

    /**
     * Instances come only from this factory.
     */
    public static Runnable create(GameScreen screen) {
        return new PauseScreenTouchableStep0(screen);
    }

    @Override
    public void run() {
        screen._lambda$pauseScreenTouchable$0();
    }
}
