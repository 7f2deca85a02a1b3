package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$49 implements Runnable {
    private final GameScreen.Training arg$1;

    private GameScreen$$Lambda$49(GameScreen.Training training) {
        this.arg$1 = training;
    }

    public static Runnable lambdaFactory$(GameScreen.Training training) {
        return new GameScreen$$Lambda$49(training);
    }

    @Override
    public void run() {
        // This is bound to a Training object rather than the screen, and each run calls
        // specifyAttackBuild on it.
        this.arg$1.specifyAttackBuild();
    }
}
