/*
 * Music parameter whose loaded callback calls control.load() when the AssetManager finishes the
 * track.
 */
package greenbox.spacefortune.resources;

import com.badlogic.gdx.assets.loaders.MusicLoader;

public class MyMusicParameter extends MusicLoader.MusicParameter {
    public MyMusicParameter(final FileLoadControl control) {
        loadedCallback = (assetManager, fileName, type) -> control.load();
    }
}
