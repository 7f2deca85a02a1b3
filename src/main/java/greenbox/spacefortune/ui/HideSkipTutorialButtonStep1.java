/*
 * Holds a GameScreen.Training rather than a GameScreen, so a later run calls that training's
 * _lambda$hideSkipTutorialButton$1 with no arguments.
 */
package greenbox.spacefortune.ui;

final class HideSkipTutorialButtonStep1 implements Runnable {
    private final GameScreen.Training training;

    private HideSkipTutorialButtonStep1(GameScreen.Training training) {
        this.training = training;
    }

    public static Runnable create(GameScreen.Training training) {
        return new HideSkipTutorialButtonStep1(training);
    }

    @Override
    public void run() {
        training._lambda$hideSkipTutorialButton$1();
    }
}
