package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$70 implements Runnable {
    private final GameScreen arg$1;

    private GameScreen$$Lambda$70(GameScreen gameScreen) {
        this.arg$1 = gameScreen;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen) {
        return new GameScreen$$Lambda$70(gameScreen);
    }

    @Override
    public void run() {
        // Each factory call makes a new wrapper that holds only the given screen.
        this.arg$1._lambda$showInviteFriends$58();
    }
}
