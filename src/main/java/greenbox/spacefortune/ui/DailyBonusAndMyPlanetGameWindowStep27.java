/*
 * Holds a GameScreen and a float fixed at construction, and each run passes that same float to the
 * screen's _lambda$setDailyBonusAndMyPlanetGameWindow$27 method.
 */
package greenbox.spacefortune.ui;

final class DailyBonusAndMyPlanetGameWindowStep27 implements Runnable {
    private final GameScreen screen;
    private final float value;

    private DailyBonusAndMyPlanetGameWindowStep27(GameScreen screen, float value) {
        this.screen = screen;
        this.value = value;
    }

    /**
     * The constructor is private, so callers get instances only here.
     */
    public static Runnable create(GameScreen screen, float value) {
        return new DailyBonusAndMyPlanetGameWindowStep27(screen, value);
    }

    @Override
    public void run() {
        screen._lambda$setDailyBonusAndMyPlanetGameWindow$27(value);
    }
}
