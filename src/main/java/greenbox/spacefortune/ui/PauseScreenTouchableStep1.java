/*
 * Holds a GameScreen so that a later run calls its _lambda$pauseScreenTouchable$1 with no
 * arguments; each run repeats the call.
 */
package greenbox.spacefortune.ui;

final class PauseScreenTouchableStep1 implements Runnable {
    private final GameScreen screen;

    private PauseScreenTouchableStep1(GameScreen screen) {
        this.screen = screen;
    }

    public static Runnable create(GameScreen screen) {
        return new PauseScreenTouchableStep1(screen);
    }

    @Override
    public void run() {
        screen._lambda$pauseScreenTouchable$1();
    }
}
