/*
 * Holds a GameScreen and, on every run, calls that screen's _lambda$setRouletteGameWindow$9 method
 * with no arguments.
 */
package greenbox.spacefortune.ui;

final class RouletteGameWindowStep9 implements Runnable {
    private final GameScreen screen;

    private RouletteGameWindowStep9(GameScreen screen) {
        this.screen = screen;
    }

    /**
     * Instances come only from this factory.
     */
    public static Runnable create(GameScreen screen) {
        return new RouletteGameWindowStep9(screen);
    }

    @Override
    public void run() {
        screen._lambda$setRouletteGameWindow$9();
    }
}
