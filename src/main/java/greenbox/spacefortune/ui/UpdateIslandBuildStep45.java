/*
 * Wraps the static call GameScreen._lambda$updateIslandBuild$45 in one shared, stateless Runnable
 * that can be passed wherever a Runnable is expected.
 */
package greenbox.spacefortune.ui;

final class UpdateIslandBuildStep45 implements Runnable {
    private static final UpdateIslandBuildStep45 instance;

    private UpdateIslandBuildStep45() {
    }

    static {
        instance = new UpdateIslandBuildStep45();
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
        GameScreen._lambda$updateIslandBuild$45();
    }
}
