package greenbox.spacefortune.ui;

import greenbox.spacefortune.actors.CoinsAnimation;

final class GameScreen$$Lambda$65 implements Runnable {
    private final CoinsAnimation arg$1;

    private GameScreen$$Lambda$65(CoinsAnimation coinsAnimation) {
        this.arg$1 = coinsAnimation;
    }

    public static Runnable lambdaFactory$(CoinsAnimation coinsAnimation) {
        return new GameScreen$$Lambda$65(coinsAnimation);
    }

    @Override
    public void run() {
        // This captures the animation itself rather than the screen, so running it only calls stop
        // on that one animation.
        this.arg$1.stop();
    }
}
