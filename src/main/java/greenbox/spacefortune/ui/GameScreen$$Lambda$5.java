package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$5 implements Runnable {
    private final GameScreen arg$1;

    private GameScreen$$Lambda$5(GameScreen gameScreen) {
        this.arg$1 = gameScreen;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen) {
        return new GameScreen$$Lambda$5(gameScreen);
    }

    @Override
    public void run() {
        // A new wrapper is made per factory call. It keeps a reference to the screen until it is
        // dropped.
        this.arg$1._lambda$pauseScreenTouchable$1();
    }
}
