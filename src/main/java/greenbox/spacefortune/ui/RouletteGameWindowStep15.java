/*
 * Holds a GameScreen and a float fixed at construction, and each run passes that same float to the
 * screen's _lambda$setRouletteGameWindow$15 method.
 */
package greenbox.spacefortune.ui;

final class RouletteGameWindowStep15 implements Runnable {
    private final GameScreen screen;
    private final float value;

    private RouletteGameWindowStep15(GameScreen screen, float value) {
        this.screen = screen;
        this.value = value;
    }

    /**
     * Instances come only from this factory.
     */
    public static Runnable create(GameScreen screen, float value) {
        return new RouletteGameWindowStep15(screen, value);
    }

    @Override
    public void run() {
        screen._lambda$setRouletteGameWindow$15(value);
    }
}
