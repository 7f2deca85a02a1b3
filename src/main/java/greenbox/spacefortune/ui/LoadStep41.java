/*
 * Holds a GameScreen so that a later run calls its _lambda$setLoad$41; each run makes the call
 * again.
 */
package greenbox.spacefortune.ui;

final class LoadStep41 implements Runnable {
    private final GameScreen screen;

    private LoadStep41(GameScreen screen) {
        this.screen = screen;
    }

    public static Runnable create(GameScreen screen) {
        return new LoadStep41(screen);
    }

    @Override
    public void run() {
        screen._lambda$setLoad$41();
    }
}
