/*
 * Texture atlas loader that reads files through the given resolver. Its parameter type calls the
 * FileLoadControl's load() once the AssetManager finishes loading that atlas.
 */
package greenbox.spacefortune.resources;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;

public class MyTextureAtlasLoader extends TextureAtlasLoader {

    public MyTextureAtlasLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    public static class MyTextureAtlasParameter extends TextureAtlasParameter {
        public MyTextureAtlasParameter(final FileLoadControl control) {
            loadedCallback = (assetManager, fileName, type) -> control.load();
        }
    }
}
