/*
 * Loads and hands out the game's images: texture atlases and a fire particle effect are queued
 * into a libGDX AssetManager, and any atlas file the resolver cannot find is downloaded through
 * FileLoader and queued once both its .atlas and .png exist. Each atlas entry picks a file suffix
 * for screen size, for density, or none, and the lookup methods rebuild the same path through
 * getAtlasName. Calls must come in order: setManager, then loadResources, then loadResourcesFinish
 * once the "other" atlas is loaded. It also crops avatar pictures into circles in frame buffers
 * that are kept until dispose.
 */
package greenbox.spacefortune.resources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import greenbox.spacefortune.utils.file.FileLoader;

public class Images implements Disposable, FileLoader.LoadResult {
    /**
     * Volatile together with the second null check under the lock lets getInstance create only one
     * instance even when threads race on the first call.
     */
    private static volatile Images instance;

    public static Images getInstance() {
        if (instance == null)
            synchronized (Images.class) {
                if (instance == null)
                    instance = new Images();

            }
        return instance;
    }

    /**
     * loadResources loads this array by index ranges, and getAtlasName reads entry 2 by index, so
     * reordering entries changes which queue an atlas joins and which atlas gets no suffix.
     */
    public static final AtlasFileResource[] AtlasesAndroid = {
        new AtlasFileResource("loader", true, true),//очередь 0, 1
        new AtlasFileResource("dialog", false, true),//0, 1
        new AtlasFileResource("no_scale_img", false, false),//2
        new AtlasFileResource("account_golden", true, false),//3
        new AtlasFileResource("bg", true, false),//4
        new AtlasFileResource("main_menu", true, true),//5
        new AtlasFileResource("roulette", true, true),//6
        new AtlasFileResource("other", true, true),//7
        new AtlasFileResource("invite_friends", true, true),//8
        new AtlasFileResource("attack", true, false),//9
        new AtlasFileResource("shop", true, true),//10
        new AtlasFileResource("planet_news", false, true),//11
        new AtlasFileResource("buy_cash", true, true),//12
        new AtlasFileResource("profile_and_settings", true, true),//13
        new AtlasFileResource("leaderboards", true, true),//14
        new AtlasFileResource("daily_bonus", true, false),//15
        new AtlasFileResource("planets0", true, false),//16
    };
    /**
     * Indexed by island number in loadIsland and isIslandAtlasesLoaded.
     */
    public static final AtlasFileResource[] AtlasesIslandAndroid = {
            new AtlasFileResource("island0", true, false),
            new AtlasFileResource("island1", true, false),
            new AtlasFileResource("island2", true, false),
            new AtlasFileResource("island3", true, false),
            new AtlasFileResource("island4", true, false),
            new AtlasFileResource("island5", true, false),
    };

    /**
     * Null until setManager is called; addParticle, addAtlas, getAtlas and getParticleEffect all
     * use it.
     */
    private AssetManager manager;
    private final InternalOrMyLocationFileHandleResolver resolver = InternalOrMyLocationFileHandleResolver.getInstance();;
    private AssetsInfo assetsInfo = AssetsInfo.getInstance();

    public void setManager(AssetManager manager) {
        this.manager = manager;
        // Atlases queued later are read through the resolver: the internal file first, then the
        // FileUtils location.
        manager.setLoader(TextureAtlas.class, new MyTextureAtlasLoader(resolver));
    }

    public TextureRegionDrawable whiteCircle;


    /**
     * Unlike the other atlases, this one is built directly rather than through the manager, so
     * dispose frees it here.
     */
    private TextureAtlas dialogAtlas;

    public TextureAtlas getDialogAtlas() {
        validateDialogAtlas();
        return dialogAtlas;
    }

    private void validateDialogAtlas() {
        if (dialogAtlas == null)
            dialogAtlas = new TextureAtlas(getAtlasName("dialog", true));
    }

    private Drawable sight;
    private Drawable avatarBg;

    public TextureRegionDrawable blackout;
    /**
     * Each buffer holds the texture of one avatar made by cropAvatar.
     */
    private final Array<FrameBuffer> frameBuffers = new Array<>();
    private SpriteBatch batch;

    @Override
    public void dispose() {
        for (FrameBuffer frameBuffer : frameBuffers)
            frameBuffer.dispose();
        frameBuffers.clear();
        if (batch != null) {
            batch.dispose();
            batch = null;
        }
        if (dialogAtlas != null) {
            dialogAtlas.dispose();
            dialogAtlas = null;
        }

        whiteCircle = null;
        sight = null;
        avatarBg = null;
        // The blackout texture was created by hand in loadResources, so the manager does not own
        // it; this line needs loadResources to have run.
        blackout.getRegion().getTexture().dispose();
        blackout = null;

        disposeAtlasFileResources(AtlasesAndroid);
        disposeAtlasFileResources(AtlasesIslandAndroid);
    }

    private void disposeAtlasFileResources(AtlasFileResource[] atlases) {
        for (AtlasFileResource atlas : atlases)
            atlas.dispose();
    }

    public void loadResources() {
        // A single pixel of black at 60% alpha, drawn stretched as a dimming overlay.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA4444);
        pixmap.setColor(new Color(0f, 0f, 0f, .6f));
        pixmap.fillRectangle(0, 0, 1, 1);
        blackout = new TextureRegionDrawable(new TextureRegion(new Texture(pixmap)));
        // The Texture has copied the pixels, so the Pixmap can be freed at once.
        pixmap.dispose();

        loadParticleEffects();
        // Entries 0 and 1 are not queued here; entries 2 to 11 and island 0 go in the first queue,
        // and the rest go in the later queue.
        loadAtlases(AtlasesAndroid, 2, 11, true);
        loadIsland(0, 0, true);
        // With 17 entries this covers indexes 12 to 16 inclusive.
        loadAtlases(AtlasesAndroid, 12, AtlasesAndroid.length - 1, false);
        loadIsland(1, AtlasesIslandAndroid.length - 1, false);
    }

    public void loadResourcesFinish() {
        // getTextureRegion uses manager.get, which throws if the "other" atlas is not loaded yet;
        // cropAvatar uses this circle as its mask.
        whiteCircle = new TextureRegionDrawable(getTextureRegion("other", "ellipse_white"));
        validateDialogAtlas();
        // Used only by cropAvatar.
        batch = new SpriteBatch();
    }

    private void loadParticleEffects() {
        addParticle("effects/fire.p");
    }

    private void addParticle(String fileName) {
        ParticleEffectLoader.ParticleEffectParameter effectParameter = new ParticleEffectLoader.ParticleEffectParameter();
        // The effect file's image names are looked up in this folder.
        effectParameter.imagesDir = Gdx.files.internal("effects");
        manager.load(fileName, ParticleEffect.class, effectParameter);
        assetsInfo.addFile(fileName);
    }


    /**
     * Both start and finish are inclusive. An entry with both flags queues two atlases, one per
     * suffix, each with its own load control; an entry with neither flag uses the bare name, which
     * matches the empty suffix getAtlasName gives entry 2.
     */
    private void loadAtlases(AtlasFileResource[] atlases, int start, int finish, boolean firstQueueFiles) {
        String sizeScreenSuffix = ResourceParameters.getScreenSizeImageSuffix();
        String densityImageSuffix = ResourceParameters.getDensityImageSuffix();

        for (int i = start; i <= finish; i++) {
            AtlasFileResource atlas = atlases[i];

            if (atlas.screen)
                addAtlas(atlas.isScreenLoaded, atlas.name, sizeScreenSuffix, true, firstQueueFiles);
            if (atlas.dpi)
                addAtlas(atlas.isDpiLoaded, atlas.name, densityImageSuffix, true, firstQueueFiles);
            if (!atlas.screen && !atlas.dpi)
                addAtlas(atlas.isScreenLoaded, atlas.name, true, firstQueueFiles);
        }
    }

    /**
     * Island atlases always use the screen-size suffix and its load control; the range is
     * inclusive.
     */
    public void loadIsland(int start, int finish, boolean firstQueueFiles) {
        AtlasFileResource[] atlases = AtlasesIslandAndroid;
        String suffix = ResourceParameters.getScreenSizeImageSuffix();

        for (int i = start; i <= finish; i++) {
            AtlasFileResource atlas = atlases[i];
            addAtlas(atlas.isScreenLoaded, atlas.name, suffix, true, firstQueueFiles);
        }
    }

    public void loadIsland(AtlasFileResource atlas, boolean firstQueueFiles) {
        addAtlas(atlas.isScreenLoaded, atlas.name, ResourceParameters.getScreenSizeImageSuffix(), true, firstQueueFiles);
    }


    private void addAtlas(FileLoadControl control, String atlasName, String scaleName, boolean isLoad, boolean firstQueueFiles) {
        String fileName = atlasName + scaleName;
        addAtlas(control, fileName, isLoad, firstQueueFiles);
    }

    /**
     * An atlas is the pair img/<name>.atlas and img/<name>.png. checkFile starts a download for
     * each missing half when isLoad is true, and the atlas is queued only once both halves exist.
     * The first queue, or any call after assets have finished loading, goes straight to the
     * manager; otherwise assetsInfo holds the atlas for the game screen.
     */
    private void addAtlas(FileLoadControl control, String fileName, boolean isLoad, boolean firstQueueFiles) {
        String atlasFile = fileName + ".atlas";
        String pngFile = fileName + ".png";
        String locationAtlas = "img/" + atlasFile;
        String locationPng = "img/" + pngFile;

        // Both checks always run, so when both halves are missing each gets its own download.
        boolean atlasExists = checkFile(control, locationAtlas, isLoad, firstQueueFiles);
        boolean pngExists = checkFile(control, locationPng, isLoad, firstQueueFiles);

        if (atlasExists && pngExists) {
            // When the manager finishes this atlas, the parameter's callback calls control.load().
            MyTextureAtlasLoader.MyTextureAtlasParameter parameter = new MyTextureAtlasLoader.MyTextureAtlasParameter(control);
            if (firstQueueFiles || assetsInfo.isLoadedResources()) {
                assetsInfo.addFile(atlasFile);
                assetsInfo.addFile(pngFile);
                manager.load(locationAtlas, TextureAtlas.class, parameter);
            } else
                assetsInfo.addFileToLoadInGameScreen(locationAtlas, TextureAtlas.class, parameter);
        }
        else
            // Counted for the load screen while either file is still missing, e.g. when an
            // earlier start saved the .atlas but was quit before the .png.
            if (firstQueueFiles) {
                assetsInfo.addFile(atlasFile);
                assetsInfo.addFile(pngFile);
            }
    }

    /**
     * Returns whether the resolver finds the file.
     */
    private boolean checkFile(FileLoadControl control, String locationFile, boolean isLoad, boolean firstQueueFiles) {
        FileHandle fileHandle = resolver.resolve(locationFile);
        boolean exists = true;
        if (!fileHandle.exists()) {
            if (isLoad)
                loadAtlas(control, locationFile, firstQueueFiles);
            exists = false;
        }
        return exists;
    }

    /**
     * The download address is built from the same relative path. The info object carries the
     * control and the queue flag back to loadFinish.
     */
    public void loadAtlas(FileLoadControl control, String locationFile, boolean firstQueueFiles) {
        String url = "https://cdn.example/resources/" + locationFile;
        LoadAtlasesInfo info = new LoadAtlasesInfo(control, firstQueueFiles);
        FileLoader.getInstance().add(locationFile, url, info, this, firstQueueFiles);
    }

    @Override
    public void loadFinish(FileLoader.FileLoad fileLoad) {
        // Called once per finished download, with the path given to loadAtlas.
        String fileName = fileLoad.fileName;
        int startIndex = "img/".length();
        // Strips "img/" and everything from the first dot, so "img/name.png" becomes "name".
        int pointIndex = fileName.indexOf('.');

        LoadAtlasesInfo info = (LoadAtlasesInfo) fileLoad.object;
        // isLoad is false, so nothing is downloaded again; if the other half is still missing the
        // atlas waits, and the second download's callback queues it.
        addAtlas(info.fileLoadControl, fileName.substring(startIndex, pointIndex), false, info.firstQueueFiles);
    }

    @Override
    public void loadError(FileLoader.FileLoad fileLoad) {
    }

    /**
     * Travels as FileLoad.object from loadAtlas to loadFinish.
     */
    private class LoadAtlasesInfo {
        final FileLoadControl fileLoadControl;
        final boolean firstQueueFiles;

        LoadAtlasesInfo(FileLoadControl fileLoadControl, boolean firstQueueFiles) {
            this.fileLoadControl = fileLoadControl;
            this.firstQueueFiles = firstQueueFiles;
        }
    }

    /**
     * @return atlas for the current resolution
     */
    public static TextureAtlas getAtlas(String atlasName) {
        return getAtlas(atlasName, false);
    }

    /**
     * @return atlas for dpi
     */
    public static TextureAtlas getNinePatchAtlas(String atlasName) {
        return getAtlas(atlasName, true);
    }

    public static TextureAtlas getAtlas(String atlasName, boolean isNinePatch) {
        AssetManager manager = getInstance().manager;
        // AssetManager.get throws if that atlas has not finished loading.
        return manager.get(getAtlasName(atlasName, isNinePatch), TextureAtlas.class);
    }

    public static String getAtlasName(String atlasName, boolean isNinePatch) {
        // Example: "no_scale_img" gives "img/no_scale_img.atlas", while any other name gets the
        // density or screen suffix, matching the file name addAtlas loaded.
        String noScaleImageAtlas = Images.AtlasesAndroid[2].name;
        return "img/" + atlasName +
                (atlasName.equals(noScaleImageAtlas) ? ""
                : isNinePatch ?
                        ResourceParameters.getDensityImageSuffix() : ResourceParameters.getScreenSizeImageSuffix()) + ".atlas";
    }

    public static TextureRegion getTextureRegion(String atlasName, String imageName) {
        return getAtlas(atlasName).findRegion(imageName);
    }

    public static TextureRegion getTextureRegion(String atlasName, String imageName, int num) {
        return getAtlas(atlasName).findRegion(imageName, num);
    }

    public static NinePatch getNinePatch(String atlasName, String ninePatchName) {
        // The patch comes back unscaled; the three-argument overloads pass it through
        // scalableNinePatch.
        return getNinePatchAtlas(atlasName).createPatch(ninePatchName);
    }

    public static NinePatch getNinePatch(String atlasName, String ninePatchName, boolean twoDimensions) {
        return getNinePatch(getNinePatchAtlas(atlasName), ninePatchName, twoDimensions);
    }

    public static NinePatch getNinePatch(TextureAtlas atlas, String ninePatchName, boolean twoDimensions) {
        NinePatch patch = atlas.createPatch(ninePatchName);
        return scalableNinePatch(patch, twoDimensions);
    }

    public static ParticleEffect getParticleEffect() {
        // The path must match the one queued in loadParticleEffects.
        return getInstance().manager.get("effects/fire.p", ParticleEffect.class);
    }

    public static Drawable getBlackout() {
        return getInstance().blackout;
    }

    /**
     * Changes and returns the same patch. With scale 1.5, a left width of 30 becomes 20; zero left
     * or right widths are left alone, and top and bottom change only when twoDimensions is true.
     */
    public static NinePatch scalableNinePatch(NinePatch ninePatch, boolean twoDimensions) {
        float imageScale = ResourceParameters.getDensityImageScale();
        if (ninePatch.getLeftWidth() != 0)
            ninePatch.setLeftWidth(ninePatch.getLeftWidth() / imageScale);
        if (ninePatch.getRightWidth() != 0)
            ninePatch.setRightWidth(ninePatch.getRightWidth() / imageScale);

        if (twoDimensions) {
            ninePatch.setTopHeight(ninePatch.getTopHeight() / imageScale);
            ninePatch.setBottomHeight(ninePatch.getBottomHeight() / imageScale);
        }
        return ninePatch;
    }

    /**
     * Requires loadResourcesFinish to have run, because cropAvatar uses batch and whiteCircle.
     */
    public TextureRegionDrawable createDrawable(FileHandle fileHandle) {
        Texture texture = cropAvatar(fileHandle);
        return new TextureRegionDrawable(new TextureRegion(texture));
    }

    private Texture cropAvatar(FileHandle fileHandle) {
        Texture originalAvatar = new Texture(fileHandle);
        int width = originalAvatar.getWidth();
        int height = originalAvatar.getHeight();
        // Centre square crop: a 300x200 image gives diameter 200, x 50, y 0.
        int diameter = Math.min(width, height);
        int x = (width - diameter) / 2;
        int y = (height - diameter) / 2;
        TextureRegion tr = new TextureRegion(originalAvatar, x, y, diameter, diameter);

        // A new buffer on every call, kept until dispose(). The returned texture belongs to this
        // buffer, so it lives until the buffer is disposed.
        FrameBuffer frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, diameter, diameter, false);
        frameBuffers.add(frameBuffer);
        OrthographicCamera camera = new OrthographicCamera(frameBuffer.getWidth(), frameBuffer.getHeight());
        camera.position.set(frameBuffer.getWidth() / 2, frameBuffer.getHeight() / 2, 0);
        // setToOrtho with yDown true also re-centres the camera on the buffer, with y pointing
        // down.
        camera.setToOrtho(true, camera.viewportWidth, camera.viewportHeight);
        camera.update(true);
        batch.setProjectionMatrix(camera.combined);

        frameBuffer.begin();
        // Cleared to opaque white, so the colour outside the circle stays white.
        Gdx.gl20.glClearColor(1, 1, 1, 1);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
        TextureRegion alphaCircle = whiteCircle.getRegion();
        drawAlphaMask(batch, alphaCircle,0,0,diameter, diameter);
        drawForeground(batch, tr, 0, 0, diameter, diameter);
        batch.end();
        frameBuffer.end();

        // The cropped pixels now live in the buffer, so the source texture can be freed.
        originalAvatar.dispose();
        return frameBuffer.getColorBufferTexture();
    }

    /**
     * Only the alpha channel is written, and ONE/ZERO replaces it, so the buffer's alpha becomes
     * the circle's alpha. The flush draws the mask before the colour mask and blend state change.
     */
    private void drawAlphaMask (SpriteBatch batch, TextureRegion alphaMask,
                                float x, float y, float width, float height) {
        Gdx.gl.glColorMask(false, false, false, true);
        batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ZERO);
        batch.draw(alphaMask, x, y, width, height);
        batch.flush();
    }

    /**
     * Each pixel becomes src times the buffer's alpha plus the old colour times one minus that
     * alpha, so the picture shows inside the circle and the white shows outside; the scissor
     * limits drawing to the clip square.
     */
    private void drawForeground (SpriteBatch batch, TextureRegion sprite,
                                 int clipX, int clipY, int clipWidth, int clipHeight) {
        Gdx.gl.glColorMask(true, true, true, true);
        batch.setBlendFunction(GL20.GL_DST_ALPHA, GL20.GL_ONE_MINUS_DST_ALPHA);
        Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
        Gdx.gl.glScissor(clipX, clipY, clipWidth, clipHeight);
        // Drawn at the region's own size, which is diameter by diameter here.
        batch.draw(sprite, 0, 0, sprite.getRegionWidth(), sprite.getRegionHeight());
        batch.flush();
        Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
    }

    /**
     * Looks names up in AtlasesAndroid only. A matched entry that is not loaded returns false at
     * once. The result is true only when the last name matches a loaded entry and every earlier
     * matched name is loaded; an empty argument list gives false.
     */
    public boolean isAtlasesLoaded(String ... atlasesNames) {
        boolean loaded = false;
        AtlasFileResource[] atlases = AtlasesAndroid;
        for (int i = 0; i < atlasesNames.length; i++) {
            String name = atlasesNames[i];
            for (AtlasFileResource atlasFile : atlases)
                if (atlasFile.name.equals(name)) {
                    if (atlasFile.isLoaded()) {
                        if (i == atlasesNames.length - 1)
                            return true;
                        else
                            continue;
                    } else
                        return loaded;
                }
        }
        return loaded;
    }

    public boolean isIslandAtlasesLoaded(int islandNum) {
        AtlasFileResource[] atlases = AtlasesIslandAndroid;
        // An island number outside the array throws.
        return atlases[islandNum].isLoaded();
    }

    public Drawable getAvatarBg() {
        // Cached on first use, so the "other" atlas must be loaded before the first call.
        if (avatarBg == null)
            avatarBg = new TextureRegionDrawable(getTextureRegion("other", "id_avatar_bg"));
        return avatarBg;
    }

    public Drawable getSight() {
        // Cached on first use; needs the "attack" atlas to be loaded.
        if (sight == null) {
            TextureRegion tr = getTextureRegion("attack", "attack_sight");
            sight = new TextureRegionDrawable(tr);
        }
        return sight;
    }
}
