package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$45 implements Runnable {
    private final GameScreen arg$1;

    private GameScreen$$Lambda$45(GameScreen gameScreen) {
        this.arg$1 = gameScreen;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen) {
        return new GameScreen$$Lambda$45(gameScreen);
    }

    @Override
    public void run() {
        // Each factory call builds a new wrapper bound to the given screen. No instance is shared
        // between callers.
        this.arg$1._lambda$setInviteFriendsWindow$35();
    }
}
