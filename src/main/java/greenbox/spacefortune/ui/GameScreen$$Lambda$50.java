package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$50 implements Runnable {
    private final GameScreen arg$1;
    private final boolean arg$2;
    private final float arg$3;
    private final boolean arg$4;

    private GameScreen$$Lambda$50(GameScreen gameScreen, boolean firstFlag, float value, boolean secondFlag) {
        this.arg$1 = gameScreen;
        this.arg$2 = firstFlag;
        this.arg$3 = value;
        this.arg$4 = secondFlag;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen, boolean firstFlag, float value, boolean secondFlag) {
        return new GameScreen$$Lambda$50(gameScreen, firstFlag, value, secondFlag);
    }

    @Override
    public void run() {
        // Both flags and the value are fixed at creation. The two booleans share a type, so
        // swapping their factory order still compiles but changes the call.
        this.arg$1._lambda$setAttackWindow$39(this.arg$2, this.arg$3, this.arg$4);
    }
}
