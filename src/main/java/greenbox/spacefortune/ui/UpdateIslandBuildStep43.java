/*
 * Holds a GameScreen so that a later run calls its _lambda$updateIslandBuild$43 with no arguments;
 * each run repeats the call.
 */
package greenbox.spacefortune.ui;

final class UpdateIslandBuildStep43 implements Runnable {
    private final GameScreen screen;

    private UpdateIslandBuildStep43(GameScreen screen) {
        this.screen = screen;
    }

    public static Runnable create(GameScreen screen) {
        return new UpdateIslandBuildStep43(screen);
    }

    @Override
    public void run() {
        screen._lambda$updateIslandBuild$43();
    }
}
