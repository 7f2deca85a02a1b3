package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$57 implements Runnable {
    private static final GameScreen$$Lambda$57 instance;

    private GameScreen$$Lambda$57() {
    }

    static {
        // This is stateless, so the factory always returns the same instance and the call goes to
        // a static method.
        instance = new GameScreen$$Lambda$57();
    }

    public static Runnable lambdaFactory$() {
        return instance;
    }

    @Override
    public void run() {
        GameScreen._lambda$updateIslandBuild$46();
    }
}
