/*
 * Holds a GameScreen and a String until run, which passes that text to _lambda$goOutAttack$55 on
 * the screen.
 */
package greenbox.spacefortune.ui;

final class GoOutAttackStep55 implements Runnable {
    private final GameScreen screen;
    /**
     * Passed on as given; null is not checked here.
     */
    private final String text;

    private GoOutAttackStep55(GameScreen screen, String text) {
        this.screen = screen;
        this.text = text;
    }

    public static Runnable create(GameScreen screen, String text) {
        return new GoOutAttackStep55(screen, text);
    }

    @Override
    public void run() {
        screen._lambda$goOutAttack$55(text);
    }
}
