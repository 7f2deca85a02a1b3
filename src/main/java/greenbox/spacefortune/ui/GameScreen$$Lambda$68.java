package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$68 implements Runnable {
    private final GameScreen arg$1;

    private GameScreen$$Lambda$68(GameScreen gameScreen) {
        this.arg$1 = gameScreen;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen) {
        return new GameScreen$$Lambda$68(gameScreen);
    }

    @Override
    public void run() {
        // This holds only the screen, and a new wrapper is built on every factory call.
        this.arg$1._lambda$goOutAttack$56();
    }
}
