package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$64 implements Runnable {
    private final GameScreen arg$1;

    private GameScreen$$Lambda$64(GameScreen gameScreen) {
        this.arg$1 = gameScreen;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen) {
        return new GameScreen$$Lambda$64(gameScreen);
    }

    @Override
    public void run() {
        // This captures the screen alone. The factory allocates a new wrapper on every call.
        this.arg$1._lambda$winCoins$53();
    }
}
