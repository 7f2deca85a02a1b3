package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$6 implements Runnable {
    private final GameScreen arg$1;

    private GameScreen$$Lambda$6(GameScreen gameScreen) {
        this.arg$1 = gameScreen;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen) {
        return new GameScreen$$Lambda$6(gameScreen);
    }

    @Override
    public void run() {
        // Running this calls showAnimationFinish on the captured screen, with a new wrapper for
        // every factory call.
        this.arg$1.showAnimationFinish();
    }
}
