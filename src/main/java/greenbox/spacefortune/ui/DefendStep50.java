/*
 * Holds a GameScreen so that a later run calls that screen's _lambda$defend$50; every run repeats
 * the call.
 */
package greenbox.spacefortune.ui;

final class DefendStep50 implements Runnable {
    private final GameScreen screen;

    private DefendStep50(GameScreen screen) {
        this.screen = screen;
    }

    public static Runnable create(GameScreen screen) {
        return new DefendStep50(screen);
    }

    @Override
    public void run() {
        screen._lambda$defend$50();
    }
}
