/*
 * Holds a GameScreen and, on every run, calls that screen's _lambda$setStealGameWindow$32 method
 * with no arguments.
 */
package greenbox.spacefortune.ui;

final class StealGameWindowStep32 implements Runnable {
    private final GameScreen screen;

    private StealGameWindowStep32(GameScreen screen) {
        this.screen = screen;
    }

    /**
     * Instances come only from this factory.
     */
    public static Runnable create(GameScreen screen) {
        return new StealGameWindowStep32(screen);
    }

    @Override
    public void run() {
        screen._lambda$setStealGameWindow$32();
    }
}
