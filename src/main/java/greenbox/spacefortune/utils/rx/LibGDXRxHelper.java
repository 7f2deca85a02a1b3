package greenbox.spacefortune.utils.rx;

import rx.Observable;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps subscriptions in two groups: those that end at the next pause and those that end when the
 * owner is destroyed. After onPause the helper stays usable.
 */
public class LibGDXRxHelper {

    private final CompositeSubscription untilPause = new CompositeSubscription();
    private final CompositeSubscription untilDestroy = new CompositeSubscription();

    public <T> void subscribeUntilPause(Observable<T> observable, Action1<T> onNext) {
        untilPause.add(observable.subscribe(onNext));
    }

    public <T> void subscribeUntilDestroy(Observable<T> observable, Action1<T> onNext) {
        untilDestroy.add(observable.subscribe(onNext));
    }

    public void onPause() {
        untilPause.clear();
    }

    public void onDestroy() {
        untilPause.clear();
        untilDestroy.clear();
    }
}
