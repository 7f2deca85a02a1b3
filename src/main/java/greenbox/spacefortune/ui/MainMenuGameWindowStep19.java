/*
 * Holds a GameScreen.Training and, on every run, hands it to the static
 * GameScreen._lambda$setMainMenuGameWindow$19 method.
 */
package greenbox.spacefortune.ui;

final class MainMenuGameWindowStep19 implements Runnable {
    private final GameScreen.Training training;

    private MainMenuGameWindowStep19(GameScreen.Training training) {
        this.training = training;
    }

    public static Runnable create(GameScreen.Training training) {
        return new MainMenuGameWindowStep19(training);
    }

    @Override
    public void run() {
        // No GameScreen instance is held because the target method is static.
        GameScreen._lambda$setMainMenuGameWindow$19(training);
    }
}
