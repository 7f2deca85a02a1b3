package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$46 implements Runnable {
    private final GameScreen arg$1;

    private GameScreen$$Lambda$46(GameScreen gameScreen) {
        this.arg$1 = gameScreen;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen) {
        return new GameScreen$$Lambda$46(gameScreen);
    }

    @Override
    public void run() {
        // Nothing is captured but the screen, so every run of this wrapper makes an identical
        // call.
        this.arg$1._lambda$setInviteFriendsWindow$36();
    }
}
