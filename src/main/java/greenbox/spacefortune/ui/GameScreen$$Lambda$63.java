package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$63 implements Runnable {
    private final GameScreen arg$1;

    private GameScreen$$Lambda$63(GameScreen gameScreen) {
        this.arg$1 = gameScreen;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen) {
        return new GameScreen$$Lambda$63(gameScreen);
    }

    @Override
    public void run() {
        // This holds only the screen, and each run calls back into that same instance.
        this.arg$1._lambda$energy$52();
    }
}
