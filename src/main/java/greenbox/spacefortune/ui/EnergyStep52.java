/*
 * Holds a GameScreen so that a later run calls its _lambda$energy$52 with no arguments, each time
 * run is called.
 */
package greenbox.spacefortune.ui;

final class EnergyStep52 implements Runnable {
    private final GameScreen screen;

    private EnergyStep52(GameScreen screen) {
        this.screen = screen;
    }

    public static Runnable create(GameScreen screen) {
        return new EnergyStep52(screen);
    }

    @Override
    public void run() {
        screen._lambda$energy$52();
    }
}
