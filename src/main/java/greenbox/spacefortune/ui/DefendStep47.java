/*
 * Holds a GameScreen so that a later run calls that screen's _lambda$defend$47; every run repeats
 * the call.
 */
package greenbox.spacefortune.ui;

final class DefendStep47 implements Runnable {
    private final GameScreen screen;

    private DefendStep47(GameScreen screen) {
        this.screen = screen;
    }

    public static Runnable create(GameScreen screen) {
        return new DefendStep47(screen);
    }

    @Override
    public void run() {
        screen._lambda$defend$47();
    }
}
