/*
 * Supplies avatar images to SetImage targets from three tiers: drawables already built in memory,
 * files in a local disk cache named by a hash of the URL, and HTTPS downloads. Downloads run one
 * at a time. Requests for the same URL share a queue entry, and each completion or error removes
 * that entry and starts the next. Drawables are built through postRunnable so that textures are
 * created on the libGDX render thread.
 */
package greenbox.spacefortune.resources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.squareup.okhttp.Response;

import greenbox.spacefortune.game.SetImage;
import greenbox.spacefortune.utils.GameLog;
import greenbox.spacefortune.utils.file.FileUtils;
import greenbox.spacefortune.utils.net.HttpsRequest;
import greenbox.spacefortune.utils.net.RequestListener;

import java.util.Comparator;

public class AvatarCache implements Disposable {


    private static volatile AvatarCache instance;

    private final String AVATAR_CACHE_DIR = "avatar_cache/";
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, the total size checkAvatarCacheSize keeps on disk.
     */
    private final long MAX_AVATAR_CACHE_SIZE = 5 * 1024 * 1024;

    /**
     * Pending downloads keyed by URL, each holding every SetImage waiting for it; an entry is
     * removed when that URL finishes or fails.
     */
    private final ObjectMap<String, Array<SetImage>> loadAvatarList = new ObjectMap<>();

    /**
     * True while a download is in flight; it stops loadStart from starting a second one.
     */
    private boolean loading = false;

    /**
     * Built drawables keyed by cache file name (the hex URL hash), so setAvatar can reuse them
     * without touching disk.
     */
    final ObjectMap<String, TextureRegionDrawable> cropAvatarList = new ObjectMap<>();

    public AvatarCache(){
        FileHandle cacheDir = Gdx.files.local(AVATAR_CACHE_DIR);
        if (!cacheDir.exists()){
            cacheDir.mkdirs();
        }
        // The cache is trimmed once at startup as well as after each saved download.
        checkAvatarCacheSize(cacheDir);
    }

    public static AvatarCache getInstance() {
        if (instance == null) {
            synchronized (AvatarCache.class) {
                if (instance == null)
                    instance = new AvatarCache();
            }
        }
        return instance;
    }

    public void setAvatar(SetImage setImage, String url){
        final String fileName = getFileNameByUrl(url);
        Drawable cropAvatar = cropAvatarList.get(fileName);
        if (cropAvatar != null){
            setImage.setImage(cropAvatar);
        } else{
            final FileHandle fileHandle = getAvatarFileHandle(fileName);
            GameLog.println("setAvatar FileName: " + fileName);
            // A missing or zero-length cache file counts as not cached, and the request goes to
            // the download queue.
            if (fileHandle == null || fileHandle.file().length() == 0){
                loadAvatar(setImage, url);
            } else {
                // Built through postRunnable, once for all requests posted before it runs. The
                // drawable holds a texture that dispose releases.
                Gdx.app.postRunnable(() -> {
                    TextureRegionDrawable drawable = cropAvatarList.get(fileName);
                    if (drawable == null) {
                        drawable = Images.getInstance().createDrawable(fileHandle);
                        cropAvatarList.put(fileName, drawable);
                    }
                    setImage.setImage(drawable);
                });
            }
        }
    }
    public void loadAvatar(SetImage setImage, String url){
        if (url != null) {
            // A second request for a URL that is already queued just joins its list, so only one
            // download is made.
            Array<SetImage> array = loadAvatarList.get(url);
            if (array == null) {
                array = new Array<>();
                loadAvatarList.put(url, array);
            }
            array.add(setImage);

            loadStart();
        }
    }

    private void loadStart(){
        if (!loading){
            loading = true;
            nextLoad();
        }
    }

    private void nextLoad(){
        ObjectMap.Entries<String, Array<SetImage>> iterator = loadAvatarList.iterator();
        // Takes whichever entry the map yields first, which is not necessarily the oldest request;
        // an empty map clears loading so that the next loadStart begins again.
        loading = iterator.hasNext();
        if (loading){
            String url = iterator.next().key;
            loadAvatar(url);
        }
    }

    private void loadAvatar(final String url){
        GameLog.println("loadImage", "avatar load start url: " + url);
        HttpsRequest.request(url, "GET", null, false, new RequestListener() {
            @Override
            public void onSuccess(Response response, String body) {
                final int code = response.code();
                GameLog.println("code", code + "");
                if (code == 200){
                    GameLog.println("loadImage", "avatar load finish");
                    // The response is saved under the URL's hash name; null means the save failed
                    // and is handled like a download error.
                    final FileHandle fileHandle = AvatarCache.getInstance().inputAvatarByUrl(url, response);

                    if (fileHandle == null){
                        loadAvatarError(url);
                    } else {
                        Gdx.app.postRunnable(() -> {
                            final TextureRegionDrawable drawable = Images.getInstance().createDrawable(fileHandle);
                            // fileHandle.name() is the last path part, which equals
                            // getFileNameByUrl(url), so later setAvatar calls find this drawable.
                            cropAvatarList.put(fileHandle.name(), drawable);
                            loadAvatarFinish(drawable, url);
                        });
                    }
                } else {
                    loadAvatarError(url);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                loadAvatarError(url);
            }
        });
    }
    final void loadAvatarFinish(Drawable drawable, String url){
        Array<SetImage> array = loadAvatarList.get(url);
        // Only a URL still in the queue continues the chain, and all its waiters receive the same
        // drawable.
        if (array != null){
            for (SetImage setImage : array){
                setImage.setImage(drawable);
            }
            loadAvatarList.remove(url);
            nextLoad();
        }
    }
    final void loadAvatarError(String url){
        // Waiters for a failed URL are dropped without an image, and the queue moves on.
        loadAvatarList.remove(url);
        nextLoad();
    }

    public FileHandle getAvatarFileHandle(String fileName){
        return FileUtils.getFileHandle(AVATAR_CACHE_DIR + fileName);
    }

    public String getFileNameByUrl(String url){
        // This is String.hashCode in hex; for example, a hash of 255 gives "ff", and negative
        // hashes give eight hex digits.
        return Integer.toHexString(url.hashCode());
    }

    public FileHandle inputAvatarByUrl(String url, Response response){
        return inputAvatar(getFileNameByUrl(url), response);
    }
    public FileHandle inputAvatar(String fileName, Response response){
        final FileHandle fileHandle = FileUtils.saveResponseToFile(AVATAR_CACHE_DIR + fileName, response);
        if (fileHandle != null){
            checkAvatarCacheSize();
        }
        return fileHandle;
    }


    private void checkAvatarCacheSize(){
        checkAvatarCacheSize(Gdx.files.local(AVATAR_CACHE_DIR));
    }

    // Keeps the newest files and deletes the older ones once the total size exceeds the limit
    private void checkAvatarCacheSize(FileHandle cacheDir) {
        // Files are sorted newest first, so the running total reaches the limit on older files.
        // Example: files of 3, 2 and 1 MiB, newest to oldest, give totals of 3, 5 and 6 MiB; 5 MiB
        // does not exceed the limit, so only the 1 MiB file is deleted. The total keeps growing
        // after a deletion, so every file past the first overflow goes too.
        Comparator<FileHandle> comparator = (p1, p2) -> Long.compare(p2.lastModified(), p1.lastModified());
        Array<FileHandle> fileHandles = new Array<>();
        fileHandles.addAll(cacheDir.list());
        fileHandles.sort(comparator);
        long filesSize = 0;
        for (FileHandle file : fileHandles) {
            filesSize += file.length();
            if (filesSize > MAX_AVATAR_CACHE_SIZE) {
                file.delete();
            }
        }
    }

    @Override
    public void dispose() {

        for (TextureRegionDrawable drawable : cropAvatarList.values()){
            drawable.getRegion().getTexture().dispose();
        }
        cropAvatarList.clear();
        // Queued waiters are discarded too; later setAvatar calls rebuild drawables from the disk
        // cache.
        loadAvatarList.clear();
    }
}
