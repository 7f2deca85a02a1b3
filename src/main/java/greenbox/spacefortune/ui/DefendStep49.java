/*
 * Stores a GameScreen and two floats; run passes them to _lambda$defend$49, firstValue first and
 * then secondValue.
 */
package greenbox.spacefortune.ui;

final class DefendStep49 implements Runnable {
    private final GameScreen screen;
    private final float firstValue;
    private final float secondValue;

    private DefendStep49(GameScreen screen, float firstValue, float secondValue) {
        this.screen = screen;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    /**
     * Both floats share a type, so swapping them in a caller is not caught.
     */
    public static Runnable create(GameScreen screen, float firstValue, float secondValue) {
        return new DefendStep49(screen, firstValue, secondValue);
    }

    @Override
    public void run() {
        screen._lambda$defend$49(firstValue, secondValue);
    }
}
