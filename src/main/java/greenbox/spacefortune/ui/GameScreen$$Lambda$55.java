package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$55 implements Runnable {
    private final GameScreen arg$1;

    private GameScreen$$Lambda$55(GameScreen gameScreen) {
        this.arg$1 = gameScreen;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen) {
        return new GameScreen$$Lambda$55(gameScreen);
    }

    @Override
    public void run() {
        // Only the screen is held, so running this twice makes the same call twice on it.
        this.arg$1._lambda$updateIslandBuild$44();
    }
}
