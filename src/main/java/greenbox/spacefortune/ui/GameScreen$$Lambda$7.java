package greenbox.spacefortune.ui;

import rx.functions.Action1;

final class GameScreen$$Lambda$7 implements Action1 {
    private final GameScreen arg$1;

    private GameScreen$$Lambda$7(GameScreen gameScreen) {
        this.arg$1 = gameScreen;
    }

    public static Action1 lambdaFactory$(GameScreen gameScreen) {
        return new GameScreen$$Lambda$7(gameScreen);
    }

    @Override
    public void call(Object value) {
        // This is an unchecked cast, so a value that is not a Boolean throws ClassCastException
        // before busy runs.
        this.arg$1.busy((Boolean) value);
    }
}
