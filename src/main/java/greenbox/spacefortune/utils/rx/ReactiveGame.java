/*
 * Game base class that forwards pause and dispose to a LibGDXRxHelper after the parent Game's own
 * handling, tying Observable subscriptions to the game's lifetime.
 */
package greenbox.spacefortune.utils.rx;

import com.badlogic.gdx.Game;

import rx.Observable;
import rx.functions.Action1;

public abstract class ReactiveGame extends Game {

    private final LibGDXRxHelper rxHelper = new LibGDXRxHelper();

    @Override
    public void pause() {
        super.pause();
        rxHelper.onPause();
    }

    @Override
    public void dispose() {
        super.dispose();
        rxHelper.onDestroy();
    }

    public <T> void subscribeUntilDispose(Observable<T> observable, Action1<T> onNext) {
        rxHelper.subscribeUntilDestroy(observable, onNext);
    }
}
