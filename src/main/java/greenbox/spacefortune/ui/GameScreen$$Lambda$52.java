package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$52 implements Runnable {
    private final GameScreen arg$1;

    private GameScreen$$Lambda$52(GameScreen gameScreen) {
        this.arg$1 = gameScreen;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen) {
        return new GameScreen$$Lambda$52(gameScreen);
    }

    @Override
    public void run() {
        // Each run calls back into the captured screen, and no arguments are stored besides it.
        this.arg$1._lambda$setLoad$41();
    }
}
