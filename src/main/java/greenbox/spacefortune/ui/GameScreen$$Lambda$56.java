package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$56 implements Runnable {
    private static final GameScreen$$Lambda$56 instance;

    private GameScreen$$Lambda$56() {
    }

    static {
        // Nothing is captured, so one instance is built when the class loads and is returned to
        // every caller.
        instance = new GameScreen$$Lambda$56();
    }

    public static Runnable lambdaFactory$() {
        return instance;
    }

    @Override
    public void run() {
        GameScreen._lambda$updateIslandBuild$45();
    }
}
