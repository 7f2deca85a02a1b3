/*
 * Holds a GameScreen, a flag and a float; run passes them to _lambda$setStealGameWindow$33 with
 * the flag first.
 */
package greenbox.spacefortune.ui;

final class StealGameWindowStep33 implements Runnable {
    private final GameScreen screen;
    private final boolean flag;
    private final float value;

    private StealGameWindowStep33(GameScreen screen, boolean flag, float value) {
        this.screen = screen;
        this.flag = flag;
        this.value = value;
    }

    /**
     * This is the only way to build one, because the constructor is private.
     */
    public static Runnable create(GameScreen screen, boolean flag, float value) {
        return new StealGameWindowStep33(screen, flag, value);
    }

    @Override
    public void run() {
        screen._lambda$setStealGameWindow$33(flag, value);
    }
}
