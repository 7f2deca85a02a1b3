/*
 * Rx Action1 that forwards each emitted value, cast to Long, to
 * GameScreen.updateDailyBonusTimestamp.
 */
package greenbox.spacefortune.ui;

import rx.functions.Action1;

final class UpdateDailyBonusTimestampAction implements Action1 {
    private final GameScreen screen;

    private UpdateDailyBonusTimestampAction(GameScreen screen) {
        this.screen = screen;
    }

    public static Action1 create(GameScreen screen) {
        return new UpdateDailyBonusTimestampAction(screen);
    }

    /**
     * Action1 is raw, so the cast throws ClassCastException if the observable emits anything but a
     * Long.
     */
    @Override
    public void call(Object value) {
        screen.updateDailyBonusTimestamp((Long) value);
    }
}
