package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$59 implements Runnable {
    private final GameScreen arg$1;

    private GameScreen$$Lambda$59(GameScreen gameScreen) {
        this.arg$1 = gameScreen;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen) {
        return new GameScreen$$Lambda$59(gameScreen);
    }

    @Override
    public void run() {
        // Each run makes one call on the captured screen, and no other state is kept here.
        this.arg$1._lambda$defend$48();
    }
}
