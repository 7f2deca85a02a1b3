package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$43 implements Runnable {
    private final GameScreen arg$1;
    private final boolean arg$2;
    private final float arg$3;

    private GameScreen$$Lambda$43(GameScreen gameScreen, boolean flag, float value) {
        this.arg$1 = gameScreen;
        this.arg$2 = flag;
        this.arg$3 = value;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen, boolean flag, float value) {
        return new GameScreen$$Lambda$43(gameScreen, flag, value);
    }

    @Override
    public void run() {
        // The flag and value are fixed when the factory is called, so every run passes that same
        // pair to the screen.
        this.arg$1._lambda$setStealGameWindow$33(this.arg$2, this.arg$3);
    }
}
