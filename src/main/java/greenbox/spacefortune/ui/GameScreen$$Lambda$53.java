package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$53 implements Runnable {
    private static final GameScreen$$Lambda$53 instance;

    private GameScreen$$Lambda$53() {
    }

    static {
        // Nothing is captured, so one shared instance serves every factory call and the factory
        // never allocates.
        instance = new GameScreen$$Lambda$53();
    }

    public static Runnable lambdaFactory$() {
        return instance;
    }

    @Override
    public void run() {
        GameScreen._lambda$updateIslandBuild$42();
    }
}
