/*
 * Holds a GameScreen so that a later run calls its _lambda$updateIslandBuild$44 with no arguments;
 * each run repeats the call.
 */
package greenbox.spacefortune.ui;

final class UpdateIslandBuildStep44 implements Runnable {
    private final GameScreen screen;

    private UpdateIslandBuildStep44(GameScreen screen) {
        this.screen = screen;
    }

    public static Runnable create(GameScreen screen) {
        return new UpdateIslandBuildStep44(screen);
    }

    @Override
    public void run() {
        screen._lambda$updateIslandBuild$44();
    }
}
