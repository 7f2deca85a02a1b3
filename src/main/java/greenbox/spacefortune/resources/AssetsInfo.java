/*
 * Tracks game asset loading as a process-wide singleton. File names are gathered into a set whose
 * size, captured by fileListComplete, gives the total to load. Loads meant for the game screen are
 * held until loadResourcesFinish hands them to an AssetManager in one batch. dispose resets the
 * loaded flag and the name set.
 */
package greenbox.spacefortune.resources;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectSet;

import greenbox.spacefortune.utils.GameLog;

public class AssetsInfo implements Disposable {

    /**
     * volatile so that the double-checked lazy creation in getInstance publishes a fully built
     * object to other threads.
     */
    private static volatile AssetsInfo instance;

    private final ObjectSet<String> files = new ObjectSet<>();
    private final ObjectSet<LoadManagerFilesInfo> filesForLoadInGameScreen = new ObjectSet<>();

    private boolean isLoadedResources = false;

    private float toLoad = 0;


    public static AssetsInfo getInstance() {
        if (instance == null) {
            synchronized (AssetsInfo.class) {
                if (instance == null)
                    instance = new AssetsInfo();
            }
        }
        return instance;
    }

    public void fileListComplete() {
        // This is a snapshot, not a live count: names added after this call don't change toLoad
        // until it is called again.
        toLoad = files.size;
    }

    public void loadResourcesFinish(AssetManager assetManager) {
        isLoadedResources = true;
        for (LoadManagerFilesInfo loadManagerFilesInfo : filesForLoadInGameScreen) {
            assetManager.load(loadManagerFilesInfo.fileName, loadManagerFilesInfo.type, loadManagerFilesInfo.parameter);
        }
        // The set is cleared after queuing, so a second call doesn't queue the same files again.
        filesForLoadInGameScreen.clear();
    }

    public boolean isLoadedResources() {
        return isLoadedResources;
    }

    @Override
    public void dispose() {
        isLoadedResources = false;
        files.clear();
    }

    public float toLoadFiles() {
        return toLoad;
    }

    public void addFile(String file) {
        // Because this is a set, adding the same name twice counts once toward toLoad.
        files.add(file);
        GameLog.println("info", file);
    }

    public <T> void addFileToLoadInGameScreen(String fileName, Class<T> tClass, AssetLoaderParameters<T> parameter) {
        LoadManagerFilesInfo<T> loadManagerFilesInfo = new LoadManagerFilesInfo<T>(fileName, tClass, parameter);
        addFileToLoadInGameScreen(loadManagerFilesInfo);
    }

    public void addFileToLoadInGameScreen(LoadManagerFilesInfo loadManagerFilesInfo) {
        filesForLoadInGameScreen.add(loadManagerFilesInfo);
    }
}
