/*
 * Rx Action1 that forwards each emitted value, cast to Long, to
 * GameScreen.updateScanningIslandsTimestamp.
 */
package greenbox.spacefortune.ui;

import rx.functions.Action1;

final class UpdateScanningIslandsTimestampAction implements Action1 {
    private final GameScreen screen;

    private UpdateScanningIslandsTimestampAction(GameScreen screen) {
        this.screen = screen;
    }

    public static Action1 create(GameScreen screen) {
        return new UpdateScanningIslandsTimestampAction(screen);
    }

    /**
     * Action1 is raw, so the cast throws ClassCastException if the observable emits anything other
     * than a Long.
     */
    @Override
    public void call(Object value) {
        screen.updateScanningIslandsTimestamp((Long) value);
    }
}
