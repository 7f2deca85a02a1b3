/*
 * Holds a GameScreen.Training and, on every run, hands it to the static
 * GameScreen._lambda$setRouletteGameWindow$3 method.
 */
package greenbox.spacefortune.ui;

final class RouletteGameWindowStep3 implements Runnable {
    private final GameScreen.Training training;

    private RouletteGameWindowStep3(GameScreen.Training training) {
        this.training = training;
    }

    public static Runnable create(GameScreen.Training training) {
        return new RouletteGameWindowStep3(training);
    }

    @Override
    public void run() {
        // No GameScreen instance is held because the target method is static.
        GameScreen._lambda$setRouletteGameWindow$3(training);
    }
}
