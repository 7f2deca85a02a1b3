/*
 * Holds a GameScreen plus a float and a boolean fixed at construction, and each run passes both
 * values to the screen's _lambda$setDailyBonusAndMyPlanetGameWindow$28 method.
 */
package greenbox.spacefortune.ui;

final class DailyBonusAndMyPlanetGameWindowStep28 implements Runnable {
    private final GameScreen screen;
    private final float value;
    private final boolean flag;

    private DailyBonusAndMyPlanetGameWindowStep28(GameScreen screen, float value, boolean flag) {
        this.screen = screen;
        this.value = value;
        this.flag = flag;
    }

    public static Runnable create(GameScreen screen, float value, boolean flag) {
        return new DailyBonusAndMyPlanetGameWindowStep28(screen, value, flag);
    }

    @Override
    public void run() {
        // The float goes first and the boolean second, matching the create argument order.
        screen._lambda$setDailyBonusAndMyPlanetGameWindow$28(value, flag);
    }
}
