package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$61 implements Runnable {
    private final GameScreen arg$1;

    private GameScreen$$Lambda$61(GameScreen gameScreen) {
        this.arg$1 = gameScreen;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen) {
        return new GameScreen$$Lambda$61(gameScreen);
    }

    @Override
    public void run() {
        // Only the screen is captured, so every run of one wrapper makes the same call.
        this.arg$1._lambda$defend$50();
    }
}
