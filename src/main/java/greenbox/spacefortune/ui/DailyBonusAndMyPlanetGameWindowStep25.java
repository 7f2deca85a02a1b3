/*
 * Holds a GameScreen and, on every run, calls that screen's
 * _lambda$setDailyBonusAndMyPlanetGameWindow$25 method with no arguments.
 */
package greenbox.spacefortune.ui;

final class DailyBonusAndMyPlanetGameWindowStep25 implements Runnable {
    private final GameScreen screen;

    private DailyBonusAndMyPlanetGameWindowStep25(GameScreen screen) {
        this.screen = screen;
    }

    /**
     * The only way to build one, typed as a plain Runnable.
     */
    public static Runnable create(GameScreen screen) {
        return new DailyBonusAndMyPlanetGameWindowStep25(screen);
    }

    @Override
    public void run() {
        screen._lambda$setDailyBonusAndMyPlanetGameWindow$25();
    }
}
