package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$47 implements Runnable {
    private final GameScreen arg$1;
    private final float arg$2;

    private GameScreen$$Lambda$47(GameScreen gameScreen, float value) {
        this.arg$1 = gameScreen;
        this.arg$2 = value;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen, float value) {
        return new GameScreen$$Lambda$47(gameScreen, value);
    }

    @Override
    public void run() {
        // The float is copied when the factory runs, so later changes to the caller's variable are
        // not seen.
        this.arg$1._lambda$setAttackWindow$37(this.arg$2);
    }
}
