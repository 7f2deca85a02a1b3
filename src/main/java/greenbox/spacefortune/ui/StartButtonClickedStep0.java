/*
 * Wraps the static call GameScreen.StartButtonListener._lambda$clicked$0 in one shared, stateless
 * Runnable that can be passed wherever a Runnable is expected.
 */
package greenbox.spacefortune.ui;

final class StartButtonClickedStep0 implements Runnable {
    private static final StartButtonClickedStep0 instance;

    private StartButtonClickedStep0() {
    }

    static {
        instance = new StartButtonClickedStep0();
    }

    /**
     * Every call returns the one object built in the static initializer and never allocates a new
     * one.
     */
    public static Runnable create() {
        return instance;
    }

    @Override
    public void run() {
        GameScreen.StartButtonListener._lambda$clicked$0();
    }
}
