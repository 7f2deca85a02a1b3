/*
 * Holds a GameScreen.Training and, on every run, hands it to the static
 * GameScreen._lambda$setRouletteGameWindow$4 method.
 */
package greenbox.spacefortune.ui;

final class RouletteGameWindowStep4 implements Runnable {
    private final GameScreen.Training training;

    private RouletteGameWindowStep4(GameScreen.Training training) {
        this.training = training;
    }

    public static Runnable create(GameScreen.Training training) {
        return new RouletteGameWindowStep4(training);
    }

    @Override
    public void run() {
        // No GameScreen instance is held because the target method is static.
        GameScreen._lambda$setRouletteGameWindow$4(training);
    }
}
