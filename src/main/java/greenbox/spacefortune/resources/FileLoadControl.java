/*
 * Tracks one loaded flag and mirrors it in a BehaviorSubject that starts at false; load sets it
 * true and dispose resets it to false.
 */
package greenbox.spacefortune.resources;

import com.badlogic.gdx.utils.Disposable;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class FileLoadControl implements Disposable{
    private final BehaviorSubject<Boolean> loadSubject = BehaviorSubject.create(false);
    boolean isLoaded = false;

    void load(){
        this.isLoaded = true;
        loadSubject.onNext(true);
    }

    public Observable<Boolean> getLoadSubject(){
        // Subscribers get the current value first and then only changes, so repeated load calls
        // emit true once.
        return loadSubject.distinctUntilChanged();
    }

    public boolean isLoaded(){
        return this.isLoaded;
    }

    @Override
    public void dispose() {
        this.isLoaded = false;
        loadSubject.onNext(false);
    }
}
