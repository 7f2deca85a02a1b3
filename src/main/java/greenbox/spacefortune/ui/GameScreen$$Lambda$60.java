package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$60 implements Runnable {
    private final GameScreen arg$1;
    private final float arg$2;
    private final float arg$3;

    private GameScreen$$Lambda$60(GameScreen gameScreen, float firstValue, float secondValue) {
        this.arg$1 = gameScreen;
        this.arg$2 = firstValue;
        this.arg$3 = secondValue;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen, float firstValue, float secondValue) {
        return new GameScreen$$Lambda$60(gameScreen, firstValue, secondValue);
    }

    @Override
    public void run() {
        // Two floats of the same type are kept in factory order. Swapping them still compiles but
        // hands swapped values to the screen.
        this.arg$1._lambda$defend$49(this.arg$2, this.arg$3);
    }
}
