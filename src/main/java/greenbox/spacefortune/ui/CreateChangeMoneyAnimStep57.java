/*
 * Defers a call to GameScreen._lambda$createChangeMoneyAnim$57 with a stored long until run.
 */
package greenbox.spacefortune.ui;

final class CreateChangeMoneyAnimStep57 implements Runnable {
    private final GameScreen screen;
    /**
     * The value stays a long from create to the call, so nothing is narrowed on the way.
     */
    private final long value;

    private CreateChangeMoneyAnimStep57(GameScreen screen, long value) {
        this.screen = screen;
        this.value = value;
    }

    public static Runnable create(GameScreen screen, long value) {
        return new CreateChangeMoneyAnimStep57(screen, value);
    }

    @Override
    public void run() {
        screen._lambda$createChangeMoneyAnim$57(value);
    }
}
