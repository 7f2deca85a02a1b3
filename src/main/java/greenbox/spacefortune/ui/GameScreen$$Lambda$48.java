package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$48 implements Runnable {
    private final GameScreen arg$1;

    private GameScreen$$Lambda$48(GameScreen gameScreen) {
        this.arg$1 = gameScreen;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen) {
        return new GameScreen$$Lambda$48(gameScreen);
    }

    @Override
    public void run() {
        // This captures only the screen. A fresh wrapper is allocated every time the factory is
        // called.
        this.arg$1._lambda$setAttackWindow$38();
    }
}
