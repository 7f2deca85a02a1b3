package greenbox.spacefortune.ui;

final class GameScreen$Training$$Lambda$1 implements Runnable {
    private final GameScreen.Training arg$1;
    private final float arg$2;
    private final float arg$3;
    private final float arg$4;
    private final boolean arg$5;

    private GameScreen$Training$$Lambda$1(GameScreen.Training training, float firstValue, float secondValue, float thirdValue, boolean flag) {
        this.arg$1 = training;
        this.arg$2 = firstValue;
        this.arg$3 = secondValue;
        this.arg$4 = thirdValue;
        this.arg$5 = flag;
    }

    public static Runnable lambdaFactory$(GameScreen.Training training, float firstValue, float secondValue, float thirdValue, boolean flag) {
        return new GameScreen$Training$$Lambda$1(training, firstValue, secondValue, thirdValue, flag);
    }

    @Override
    public void run() {
        // Three floats and a flag are fixed at creation and passed on in the same order. Swapping
        // same-typed factory arguments still compiles but changes the call.
        this.arg$1._lambda$delayShowPointer$0(this.arg$2, this.arg$3, this.arg$4, this.arg$5);
    }
}
