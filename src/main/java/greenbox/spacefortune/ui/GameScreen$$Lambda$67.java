package greenbox.spacefortune.ui;

final class GameScreen$$Lambda$67 implements Runnable {
    private final GameScreen arg$1;
    private final String arg$2;

    private GameScreen$$Lambda$67(GameScreen gameScreen, String text) {
        this.arg$1 = gameScreen;
        this.arg$2 = text;
    }

    public static Runnable lambdaFactory$(GameScreen gameScreen, String text) {
        return new GameScreen$$Lambda$67(gameScreen, text);
    }

    @Override
    public void run() {
        // The text reference is captured at creation, and a null passed to the factory reaches the
        // screen unchanged.
        this.arg$1._lambda$goOutAttack$55(this.arg$2);
    }
}
