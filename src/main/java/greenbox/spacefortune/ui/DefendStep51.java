/*
 * Holds a GameScreen so that a later run calls that screen's _lambda$defend$51; every run repeats
 * the call.
 */
package greenbox.spacefortune.ui;

final class DefendStep51 implements Runnable {
    private final GameScreen screen;

    private DefendStep51(GameScreen screen) {
        this.screen = screen;
    }

    public static Runnable create(GameScreen screen) {
        return new DefendStep51(screen);
    }

    @Override
    public void run() {
        screen._lambda$defend$51();
    }
}
