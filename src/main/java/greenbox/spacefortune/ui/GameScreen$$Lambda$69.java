package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$69 implements Runnable {
    private final GameScreen arg$1;
    private final long arg$2;

    private GameScreen$$Lambda$69(GameScreen gameScreen, long value) {
        this.arg$1 = gameScreen;
        this.arg$2 = value;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen, long value) {
        return new GameScreen$$Lambda$69(gameScreen, value);
    }

    @Override
    public void run() {
        // The long is copied when the factory runs, so every run passes that same number to the
        // screen.
        this.arg$1._lambda$createChangeMoneyAnim$57(this.arg$2);
    }
}
