package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$51 implements Runnable {
    private final GameScreen arg$1;

    private GameScreen$$Lambda$51(GameScreen gameScreen) {
        this.arg$1 = gameScreen;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen) {
        return new GameScreen$$Lambda$51(gameScreen);
    }

    @Override
    public void run() {
        // This captures only the screen, so repeated runs make the same call on the same instance.
        this.arg$1._lambda$setAttackWindow$40();
    }
}
