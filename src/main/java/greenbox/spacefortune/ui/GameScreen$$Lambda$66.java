package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$66 implements Runnable {
    private final GameScreen arg$1;

    private GameScreen$$Lambda$66(GameScreen gameScreen) {
        this.arg$1 = gameScreen;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen) {
        return new GameScreen$$Lambda$66(gameScreen);
    }

    @Override
    public void run() {
        // Only the screen is kept, so each run repeats the same call on the same screen.
        this.arg$1._lambda$winCoins$54();
    }
}
