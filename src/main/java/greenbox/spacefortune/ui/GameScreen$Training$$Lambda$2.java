package greenbox.spacefortune.ui;

final class GameScreen$Training$$Lambda$2 implements Runnable {
    private final GameScreen.Training arg$1;

    private GameScreen$Training$$Lambda$2(GameScreen.Training training) {
        this.arg$1 = training;
    }

    public static Runnable lambdaFactory$(GameScreen.Training training) {
        return new GameScreen$Training$$Lambda$2(training);
    }

    @Override
    public void run() {
        // This is bound to one Training object, and a new wrapper is made per factory call rather
        // than shared.
        this.arg$1._lambda$hideSkipTutorialButton$1();
    }
}
