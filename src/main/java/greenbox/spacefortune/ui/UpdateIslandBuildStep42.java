/*
 * Wraps the static call GameScreen._lambda$updateIslandBuild$42 in one shared, stateless Runnable
 * that can be passed wherever a Runnable is expected.
 */
package greenbox.spacefortune.ui;

final class UpdateIslandBuildStep42 implements Runnable {
    private static final UpdateIslandBuildStep42 instance;

    private UpdateIslandBuildStep42() {
    }

    static {
        instance = new UpdateIslandBuildStep42();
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
        GameScreen._lambda$updateIslandBuild$42();
    }
}
