package greenbox.spacefortune.ui;

import rx.functions.Action1;

final class GameScreen$$Lambda$8 implements Action1 {
    private final GameScreen arg$1;

    private GameScreen$$Lambda$8(GameScreen gameScreen) {
        this.arg$1 = gameScreen;
    }

    public static Action1 lambdaFactory$(GameScreen gameScreen) {
        return new GameScreen$$Lambda$8(gameScreen);
    }

    @Override
    public void call(Object value) {
        // This is an unchecked cast, so a value that is not a Long throws ClassCastException
        // before the update runs.
        this.arg$1.updateDailyBonusTimestamp((Long) value);
    }
}
