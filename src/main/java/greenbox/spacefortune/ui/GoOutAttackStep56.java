/*
 * Holds a GameScreen so that a later run calls its _lambda$goOutAttack$56; every run repeats the
 * call.
 */
package greenbox.spacefortune.ui;

final class GoOutAttackStep56 implements Runnable {
    private final GameScreen screen;

    private GoOutAttackStep56(GameScreen screen) {
        this.screen = screen;
    }

    public static Runnable create(GameScreen screen) {
        return new GoOutAttackStep56(screen);
    }

    @Override
    public void run() {
        screen._lambda$goOutAttack$56();
    }
}
