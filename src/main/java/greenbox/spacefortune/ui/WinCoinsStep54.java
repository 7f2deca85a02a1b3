/*
 * Holds a GameScreen so that a later run calls its _lambda$winCoins$54; each run repeats the call.
 */
package greenbox.spacefortune.ui;

final class WinCoinsStep54 implements Runnable {
    private final GameScreen screen;

    private WinCoinsStep54(GameScreen screen) {
        this.screen = screen;
    }

    public static Runnable create(GameScreen screen) {
        return new WinCoinsStep54(screen);
    }

    @Override
    public void run() {
        screen._lambda$winCoins$54();
    }
}
