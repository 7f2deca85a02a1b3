/*
 * Lets GameScreen.Training.specifyAttackBuild be handed on as a plain Runnable; each run calls it
 * on the stored training.
 */
package greenbox.spacefortune.ui;

final class SpecifyAttackBuildAction implements Runnable {
    private final GameScreen.Training training;

    private SpecifyAttackBuildAction(GameScreen.Training training) {
        this.training = training;
    }

    public static Runnable create(GameScreen.Training training) {
        return new SpecifyAttackBuildAction(training);
    }

    @Override
    public void run() {
        training.specifyAttackBuild();
    }
}
