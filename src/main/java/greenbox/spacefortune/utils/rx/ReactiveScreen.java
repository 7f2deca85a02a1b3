/*
 * Gives Screen subclasses two subscription scopes through one LibGDXRxHelper: pause ends the
 * until-pause subscriptions, and dispose ends both kinds.
 */
package greenbox.spacefortune.utils.rx;

import com.badlogic.gdx.Screen;

import rx.Observable;
import rx.functions.Action1;

/**
 * Screen counterpart of ReactiveGame: subscriptions end at pause or at dispose.
 */
public abstract class ReactiveScreen implements Screen {

    private final LibGDXRxHelper rxHelper = new LibGDXRxHelper();

    @Override
    public void pause() {
        // A subclass that overrides pause or dispose must call super, or its subscriptions keep
        // running.
        rxHelper.onPause();
    }

    @Override
    public void dispose() {
        rxHelper.onDestroy();
    }

    protected <T> void subscribeUntilPause(Observable<T> observable, Action1<T> onNext) {
        rxHelper.subscribeUntilPause(observable, onNext);
    }

    protected <T> void subscribeUntilDestroy(Observable<T> observable, Action1<T> onNext) {
        rxHelper.subscribeUntilDestroy(observable, onNext);
    }
}
