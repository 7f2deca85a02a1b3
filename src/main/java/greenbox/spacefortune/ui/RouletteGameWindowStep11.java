/*
 * Holds a GameScreen and a float fixed at construction, and each run passes that same float to the
 * screen's _lambda$setRouletteGameWindow$11 method.
 */
package greenbox.spacefortune.ui;

final class RouletteGameWindowStep11 implements Runnable {
    private final GameScreen screen;
    private final float value;

    private RouletteGameWindowStep11(GameScreen screen, float value) {
        this.screen = screen;
        this.value = value;
    }

    /**
     * Instances come only from this factory.
     */
    public static Runnable create(GameScreen screen, float value) {
        return new RouletteGameWindowStep11(screen, value);
    }

    @Override
    public void run() {
        screen._lambda$setRouletteGameWindow$11(value);
    }
}
