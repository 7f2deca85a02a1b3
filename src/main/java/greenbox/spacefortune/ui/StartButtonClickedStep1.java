/*
 * Stores only a flag, and run passes it to the static
 * GameScreen.StartButtonListener._lambda$clicked$1, so no screen or listener instance is held.
 */
package greenbox.spacefortune.ui;

final class StartButtonClickedStep1 implements Runnable {
    private final boolean flag;

    private StartButtonClickedStep1(boolean flag) {
        this.flag = flag;
    }

    public static Runnable create(boolean flag) {
        return new StartButtonClickedStep1(flag);
    }

    @Override
    public void run() {
        GameScreen.StartButtonListener._lambda$clicked$1(flag);
    }
}
