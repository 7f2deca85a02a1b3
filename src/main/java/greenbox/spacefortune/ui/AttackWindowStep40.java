/*
 * Holds a GameScreen so that running it later calls that screen's _lambda$setAttackWindow$40 with
 * no arguments, once per run.
 */
package greenbox.spacefortune.ui;

final class AttackWindowStep40 implements Runnable {
    private final GameScreen screen;

    private AttackWindowStep40(GameScreen screen) {
        this.screen = screen;
    }

    public static Runnable create(GameScreen screen) {
        return new AttackWindowStep40(screen);
    }

    @Override
    public void run() {
        screen._lambda$setAttackWindow$40();
    }
}
