/*
 * Holds a GameScreen.Training and, on every run, hands it to the static
 * GameScreen._lambda$setMainMenuGameWindow$20 method.
 */
package greenbox.spacefortune.ui;

final class MainMenuGameWindowStep20 implements Runnable {
    private final GameScreen.Training training;

    private MainMenuGameWindowStep20(GameScreen.Training training) {
        this.training = training;
    }

    public static Runnable create(GameScreen.Training training) {
        return new MainMenuGameWindowStep20(training);
    }

    @Override
    public void run() {
        // No GameScreen instance is held because the target method is static.
        GameScreen._lambda$setMainMenuGameWindow$20(training);
    }
}
