/*
 * Wraps the static call GameScreen._lambda$updateIslandBuild$46 in one shared, stateless Runnable
 * that can be passed wherever a Runnable is expected.
 */
package greenbox.spacefortune.ui;

final class UpdateIslandBuildStep46 implements Runnable {
    private static final UpdateIslandBuildStep46 instance;

    private UpdateIslandBuildStep46() {
    }

    static {
        instance = new UpdateIslandBuildStep46();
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
        GameScreen._lambda$updateIslandBuild$46();
    }
}
