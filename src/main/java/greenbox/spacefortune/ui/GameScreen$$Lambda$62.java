package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$62 implements Runnable {
    private final GameScreen arg$1;

    private GameScreen$$Lambda$62(GameScreen gameScreen) {
        this.arg$1 = gameScreen;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen) {
        return new GameScreen$$Lambda$62(gameScreen);
    }

    @Override
    public void run() {
        // Each factory call makes a fresh wrapper that keeps a reference to the given screen.
        this.arg$1._lambda$defend$51();
    }
}
