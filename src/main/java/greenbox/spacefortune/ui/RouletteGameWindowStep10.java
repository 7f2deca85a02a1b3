/*
 * Holds a GameScreen and, on every run, calls that screen's _lambda$setRouletteGameWindow$10
 * method with no arguments.
 */
package greenbox.spacefortune.ui;

final class RouletteGameWindowStep10 implements Runnable {
    private final GameScreen screen;

    private RouletteGameWindowStep10(GameScreen screen) {
        this.screen = screen;
    }

    /**
     * Instances come only from this factory.
     */
    public static Runnable create(GameScreen screen) {
        return new RouletteGameWindowStep10(screen);
    }

    @Override
    public void run() {
        screen._lambda$setRouletteGameWindow$10();
    }
}
