package greenbox.spacefortune.ui;

/**
 * Runs _lambda$pauseScreenTouchable$0 on the captured screen; this object itself keeps no pause
 * state.
 */
final class PauseScreenTouchableRunnable implements Runnable {
    private final GameScreen screen;

    private PauseScreenTouchableRunnable(GameScreen screen) {
        this.screen = screen;
    }

    public static Runnable create(GameScreen screen) {
        return new PauseScreenTouchableRunnable(screen);
    }

    @Override
    public void run() {
        screen._lambda$pauseScreenTouchable$0();
    }
}
