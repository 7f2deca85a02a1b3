/*
 * Holds a GameScreen so that a later run calls its _lambda$winCoins$53; each run repeats the call.
 */
package greenbox.spacefortune.ui;

final class WinCoinsStep53 implements Runnable {
    private final GameScreen screen;

    private WinCoinsStep53(GameScreen screen) {
        this.screen = screen;
    }

    public static Runnable create(GameScreen screen) {
        return new WinCoinsStep53(screen);
    }

    @Override
    public void run() {
        screen._lambda$winCoins$53();
    }
}
