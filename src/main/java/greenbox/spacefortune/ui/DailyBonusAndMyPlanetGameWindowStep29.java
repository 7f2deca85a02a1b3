/*
 * Holds a GameScreen and, on every run, calls that screen's
 * _lambda$setDailyBonusAndMyPlanetGameWindow$29 method with no arguments.
 */
package greenbox.spacefortune.ui;

final class DailyBonusAndMyPlanetGameWindowStep29 implements Runnable {
    private final GameScreen screen;

    private DailyBonusAndMyPlanetGameWindowStep29(GameScreen screen) {
        this.screen = screen;
    }

    /**
     * The only way to build one, typed as a plain Runnable.
     */
    public static Runnable create(GameScreen screen) {
        return new DailyBonusAndMyPlanetGameWindowStep29(screen);
    }

    @Override
    public void run() {
        screen._lambda$setDailyBonusAndMyPlanetGameWindow$29();
    }
}
