/*
 * Holds a GameScreen.Training and, on every run, hands it to the static
 * GameScreen._lambda$setMyIslandGameWindow$18 method.
 */
package greenbox.spacefortune.ui;

final class MyIslandGameWindowStep18 implements Runnable {
    private final GameScreen.Training training;

    private MyIslandGameWindowStep18(GameScreen.Training training) {
        this.training = training;
    }

    public static Runnable create(GameScreen.Training training) {
        return new MyIslandGameWindowStep18(training);
    }

    @Override
    public void run() {
        // No GameScreen instance is held because the target method is static.
        GameScreen._lambda$setMyIslandGameWindow$18(training);
    }
}
