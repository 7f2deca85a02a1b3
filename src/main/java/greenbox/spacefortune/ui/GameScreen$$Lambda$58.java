package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$58 implements Runnable {
    private final GameScreen arg$1;

    private GameScreen$$Lambda$58(GameScreen gameScreen) {
        this.arg$1 = gameScreen;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen) {
        return new GameScreen$$Lambda$58(gameScreen);
    }

    @Override
    public void run() {
        // This holds only the screen, and a new wrapper is created each time the factory runs.
        this.arg$1._lambda$defend$47();
    }
}
