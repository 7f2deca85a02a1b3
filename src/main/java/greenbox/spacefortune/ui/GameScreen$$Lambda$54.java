package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$54 implements Runnable {
    private final GameScreen arg$1;

    private GameScreen$$Lambda$54(GameScreen gameScreen) {
        this.arg$1 = gameScreen;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen) {
        return new GameScreen$$Lambda$54(gameScreen);
    }

    @Override
    public void run() {
        // Unlike the shared variants, each factory call here makes a new wrapper bound to the
        // given screen.
        this.arg$1._lambda$updateIslandBuild$43();
    }
}
