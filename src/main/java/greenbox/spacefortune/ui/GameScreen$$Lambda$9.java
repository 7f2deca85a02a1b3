package greenbox.spacefortune.ui;

import rx.functions.Action1;

final class GameScreen$$Lambda$9 implements Action1 {
    private final GameScreen arg$1;

    private GameScreen$$Lambda$9(GameScreen gameScreen) {
        this.arg$1 = gameScreen;
    }

    public static Action1 lambdaFactory$(GameScreen gameScreen) {
        return new GameScreen$$Lambda$9(gameScreen);
    }

    @Override
    public void call(Object value) {
        // The value must be a Long, otherwise the cast throws ClassCastException and the timestamp
        // is not updated.
        this.arg$1.updateScanningIslandsTimestamp((Long) value);
    }
}
