/*
 * Lets CoinsAnimation.stop be handed on as a plain Runnable, bound to the one CoinsAnimation given
 * to create.
 */
package greenbox.spacefortune.ui;

import greenbox.spacefortune.actors.CoinsAnimation;

final class StopCoinsAnimationAction implements Runnable {
    private final CoinsAnimation coinsAnimation;

    private StopCoinsAnimationAction(CoinsAnimation coinsAnimation) {
        this.coinsAnimation = coinsAnimation;
    }

    public static Runnable create(CoinsAnimation coinsAnimation) {
        return new StopCoinsAnimationAction(coinsAnimation);
    }

    /**
     * Each run calls stop again; nothing here tracks whether it has already run.
     */
    @Override
    public void run() {
        coinsAnimation.stop();
    }
}
