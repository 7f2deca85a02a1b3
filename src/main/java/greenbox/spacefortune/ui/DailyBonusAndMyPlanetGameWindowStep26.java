/*
 * Holds a GameScreen and a boolean fixed at construction, and each run passes that same boolean to
 * the screen's _lambda$setDailyBonusAndMyPlanetGameWindow$26 method.
 */
package greenbox.spacefortune.ui;

final class DailyBonusAndMyPlanetGameWindowStep26 implements Runnable {
    private final GameScreen screen;
    private final boolean flag;

    private DailyBonusAndMyPlanetGameWindowStep26(GameScreen screen, boolean flag) {
        this.screen = screen;
        this.flag = flag;
    }

    /**
     * The constructor is private, so callers get instances only here.
     */
    public static Runnable create(GameScreen screen, boolean flag) {
        return new DailyBonusAndMyPlanetGameWindowStep26(screen, flag);
    }

    @Override
    public void run() {
        screen._lambda$setDailyBonusAndMyPlanetGameWindow$26(flag);
    }
}
