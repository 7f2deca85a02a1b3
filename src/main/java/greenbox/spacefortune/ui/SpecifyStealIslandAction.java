/*
 * A Runnable that holds a GameScreen.Training and, on every run, calls specifyStealIsland on that
 * same Training object.
 */
package greenbox.spacefortune.ui;

final class SpecifyStealIslandAction implements Runnable {
    private final GameScreen.Training training;

    private SpecifyStealIslandAction(GameScreen.Training training) {
        this.training = training;
    }

    /**
     * Instances come only from this factory, typed as a plain Runnable.
     */
    public static Runnable create(GameScreen.Training training) {
        return new SpecifyStealIslandAction(training);
    }

    @Override
    public void run() {
        training.specifyStealIsland();
    }
}
