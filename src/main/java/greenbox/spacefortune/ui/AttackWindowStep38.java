/*
 * Holds a GameScreen so that a later run calls its no-argument _lambda$setAttackWindow$38; each
 * run makes that call again.
 */
package greenbox.spacefortune.ui;

final class AttackWindowStep38 implements Runnable {
    private final GameScreen screen;

    private AttackWindowStep38(GameScreen screen) {
        this.screen = screen;
    }

    public static Runnable create(GameScreen screen) {
        return new AttackWindowStep38(screen);
    }

    @Override
    public void run() {
        screen._lambda$setAttackWindow$38();
    }
}
