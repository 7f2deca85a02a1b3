/*
 * Holds a GameScreen and one float until run, which passes the float unchanged to that screen's
 * _lambda$setAttackWindow$37.
 */
package greenbox.spacefortune.ui;

final class AttackWindowStep37 implements Runnable {
    private final GameScreen screen;
    private final float value;

    private AttackWindowStep37(GameScreen screen, float value) {
        this.screen = screen;
        this.value = value;
    }

    /**
     * This is the only way to build one, because the constructor is private.
     */
    public static Runnable create(GameScreen screen, float value) {
        return new AttackWindowStep37(screen, value);
    }

    @Override
    public void run() {
        screen._lambda$setAttackWindow$37(value);
    }
}
