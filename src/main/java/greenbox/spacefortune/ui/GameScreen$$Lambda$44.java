package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$44 implements Runnable {
    private final GameScreen arg$1;

    private GameScreen$$Lambda$44(GameScreen gameScreen) {
        this.arg$1 = gameScreen;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen) {
        return new GameScreen$$Lambda$44(gameScreen);
    }

    @Override
    public void run() {
        // This holds only the screen, and each run calls back into that same screen instance.
        this.arg$1._lambda$setStealGameWindow$34();
    }
}
