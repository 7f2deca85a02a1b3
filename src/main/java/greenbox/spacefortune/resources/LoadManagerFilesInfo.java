package greenbox.spacefortune.resources;

import com.badlogic.gdx.assets.AssetLoaderParameters;

/**
 * An asset queued for the AssetManager once the game screen loads.
 */
public class LoadManagerFilesInfo<T> {
    final String fileName;
    final Class<T> type;
    final AssetLoaderParameters<T> parameter;

    public LoadManagerFilesInfo(String fileName, Class<T> type, AssetLoaderParameters<T> parameter) {
        this.fileName = fileName;
        this.type = type;
        this.parameter = parameter;
    }
}
