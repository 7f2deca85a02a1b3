/*
 * Holds a GameScreen.Training, three floats and a flag until run, which passes them to that
 * training's _lambda$delayShowPointer$0 in declaration order.
 */
package greenbox.spacefortune.ui;

final class DelayShowPointerStep0 implements Runnable {
    /**
     * The target is a GameScreen.Training, not a GameScreen.
     */
    private final GameScreen.Training training;
    private final float firstValue;
    private final float secondValue;
    private final float thirdValue;
    private final boolean flag;

    private DelayShowPointerStep0(GameScreen.Training training, float firstValue, float secondValue, float thirdValue, boolean flag) {
        this.training = training;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.flag = flag;
    }

    /**
     * The three floats share a type, so only the argument order keeps them apart.
     */
    public static Runnable create(GameScreen.Training training, float firstValue, float secondValue, float thirdValue, boolean flag) {
        return new DelayShowPointerStep0(training, firstValue, secondValue, thirdValue, flag);
    }

    @Override
    public void run() {
        training._lambda$delayShowPointer$0(firstValue, secondValue, thirdValue, flag);
    }
}
