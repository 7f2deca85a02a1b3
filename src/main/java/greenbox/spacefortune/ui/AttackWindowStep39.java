/*
 * Stores a GameScreen, two flags and a float; run passes them to _lambda$setAttackWindow$39 in the
 * order firstFlag, value, secondFlag.
 */
package greenbox.spacefortune.ui;

final class AttackWindowStep39 implements Runnable {
    private final GameScreen screen;
    private final boolean firstFlag;
    private final float value;
    private final boolean secondFlag;

    private AttackWindowStep39(GameScreen screen, boolean firstFlag, float value, boolean secondFlag) {
        this.screen = screen;
        this.firstFlag = firstFlag;
        this.value = value;
        this.secondFlag = secondFlag;
    }

    /**
     * The two booleans share a type, so swapping them at a call site goes unnoticed.
     */
    public static Runnable create(GameScreen screen, boolean firstFlag, float value, boolean secondFlag) {
        return new AttackWindowStep39(screen, firstFlag, value, secondFlag);
    }

    @Override
    public void run() {
        screen._lambda$setAttackWindow$39(firstFlag, value, secondFlag);
    }
}
