/*
 * Holds a GameScreen so that a later run calls its _lambda$setStealGameWindow$34 with no
 * arguments; each run repeats the call.
 */
package greenbox.spacefortune.ui;

final class StealGameWindowStep34 implements Runnable {
    private final GameScreen screen;

    private StealGameWindowStep34(GameScreen screen) {
        this.screen = screen;
    }

    public static Runnable create(GameScreen screen) {
        return new StealGameWindowStep34(screen);
    }

    @Override
    public void run() {
        screen._lambda$setStealGameWindow$34();
    }
}
