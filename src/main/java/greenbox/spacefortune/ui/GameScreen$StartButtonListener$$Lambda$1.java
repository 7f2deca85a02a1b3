package greenbox.spacefortune.ui;

final class GameScreen$StartButtonListener$$Lambda$1 implements Runnable {
    private static final GameScreen$StartButtonListener$$Lambda$1 instance;

    private GameScreen$StartButtonListener$$Lambda$1() {
    }

    static {
        // Nothing is captured, so a single instance is created when the class loads and reused by
        // every caller.
        instance = new GameScreen$StartButtonListener$$Lambda$1();
    }

    public static Runnable lambdaFactory$() {
        return instance;
    }

    @Override
    public void run() {
        GameScreen.StartButtonListener._lambda$clicked$0();
    }
}
