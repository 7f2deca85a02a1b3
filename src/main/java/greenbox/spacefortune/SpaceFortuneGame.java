/*
 * Central game object: a single instance, reachable statically, that loads saved user data,
 * connects the game server, sets up a stretch viewport, skin and sprite batch, and then shows the
 * loading screen. The server's request for social login, connection changes and explicit reconnect
 * requests arrive as observables subscribed in create(), and lead to loginFB or reconnectServer.
 * Screen size and width scale are kept in static fields and refreshed on each resize, so other
 * code can read them without a reference to the game. Opening URLs, sending mail and analytics
 * tracking are left to subclasses.
 */
package greenbox.spacefortune;

import com.appodeal.gdx.GdxAppodeal;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import greenbox.spacefortune.game.BuyProduct;
import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.game.GameServer;
import greenbox.spacefortune.game.OnlineGameServer;
import greenbox.spacefortune.resources.AssetsInfo;
import greenbox.spacefortune.resources.AvatarCache;
import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.resources.Sounds;
import greenbox.spacefortune.ui.LoadScreen;
import greenbox.spacefortune.ui.listeners.GameScreenListener;
import greenbox.spacefortune.utils.Messages;
import greenbox.spacefortune.utils.file.FileLoader;
import greenbox.spacefortune.utils.file.FileUtils;
import greenbox.spacefortune.utils.rx.ReactiveGame;

import rx.Observable;
import rx.subjects.PublishSubject;

public abstract class SpaceFortuneGame extends ReactiveGame implements FBListener, BuyProduct {

    protected static boolean isTesting = true;
    /**
     * Selects which of two store pages followGameUrl opens.
     */
    protected static boolean isOperaStore = true;

    protected static boolean isInternetConnection = true;

    /**
     * Raw connection-state stream; subscribers only see values emitted after they subscribe, and
     * consumers go through getHasConnectionSubject, which drops repeats.
     */
    protected static final PublishSubject<Boolean> hasConnectionSubject = PublishSubject.create();

    /**
     * Assigned in the constructor, so the most recently constructed game is the one returned by
     * getInstance and used by sendDataTracker.
     */
    private static SpaceFortuneGame instance;

    /**
     * Camera viewport size in world units, plus the ratio of that width to a 1600-unit reference
     * width; setScreenSize refreshes all three on every resize.
     */
    private static float screenWidth;
    private static float screenHeight;
    private static float widthScale;

    private final AssetManager manager = new AssetManager();
    /**
     * Busy-flag stream fed by setBusy and exposed without repeats by getIsBusyObservable.
     */
    private final PublishSubject<Boolean> busySubject = PublishSubject.create();

    public Skin skin;

    protected final GameData gameData;

    private StretchViewport stretchViewport;
    private SpriteBatch batch;

    protected GameScreenListener gameScreenListener;
    protected GameServer gameServer;


    public SpaceFortuneGame(GameData gameData) {
        instance = this;
        this.gameData = gameData;
    }

    public static SpaceFortuneGame getInstance() {
        return instance;
    }

    public static boolean isTesting() {
        return isTesting;
    }

    @Override
    public void create() {
        FileUtils.Init();
        gameData.setPrefs(Gdx.app.getPreferences("gameData"));
        gameData.loadUserData();

        Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR);
        Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR);

        // The server is a process-wide singleton: it is initialized only on the first create(),
        // and later calls reuse it with the gameData it was first given.
        if (!OnlineGameServer.isInitialized()) {
            OnlineGameServer.initialize(gameData);
        }
        gameServer = OnlineGameServer.getInstance();
        // The cast ties this class to the online server implementation, whose rewarded-video
        // callback is registered with the ad library.
        GdxAppodeal.getInstance().setRewardedVideoCallbacks(((OnlineGameServer)gameServer).rewardedVideoCallback);

        // When the server signals that social login is needed, needLoginFB forwards true values to
        // loginFB.
        subscribeUntilDispose(gameServer.getNeedLoginFBObservable(), this::needLoginFB);

        // Pending messages are cleared before the server connection is re-established.
        Messages.getInstance().clear();
        gameServer.reconnectServer();

        // Connection changes and explicit reconnect requests both end in reconnectServer(true)
        // when their value is true.
        subscribeUntilDispose(getHasConnectionSubject(), this::connectionChanged);
        subscribeUntilDispose(Messages.getInstance().getReconnectServerSubject(), this::reconnectServer);

        batch = new SpriteBatch();
        // Height is fixed at 2600 world units and width follows the screen aspect; for example,
        // 1920x1080 gives 2600*1920/1080 ≈ 4622 units wide.
        float stretchViewportWidth = 2600f * Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
        stretchViewport = new StretchViewport(stretchViewportWidth, 2600);
        // Called directly so the static screen-size fields are set before the first screen reads
        // them.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        skin = new Skin(Gdx.files.internal("uiskin.json"));
        // Label text in the default skin style is drawn at five times the font's base size.
        skin.get(Label.LabelStyle.class).font.getData().setScale(5);

        setScreen(new LoadScreen(this));
    }

    /**
     * False values are ignored; true reconnects the server and restarts file loading.
     */
    final void reconnectServer(boolean isReconnect) {
        if (isReconnect) {
            gameServer.connectServer();
            FileLoader.getInstance().loadStart();
        }
    }

    @Override
    public void resize(int width, int height) {
        // Centering the camera keeps the world origin at the bottom-left, and the updated camera
        // size then feeds the static size fields.
        stretchViewport.update(width, height, true);
        setScreenSize();
    }

    @Override
    public void dispose() {
        FileLoader.getInstance().dispose();
        manager.dispose();
        // Volume is saved through the sound instance before the static Sounds.dispose is called.
        Sounds.getInstance().saveVolume();
        Images.getInstance().dispose();
        AssetsInfo.getInstance().dispose();
        gameData.dispose();
        AvatarCache.getInstance().dispose();
        Sounds.dispose();
        batch.dispose();
        skin.dispose();
        // The base class is disposed last, after every resource of this class.
        super.dispose();
    }

    public void setGameScreenListener(GameScreenListener gameScreenListener) {
        this.gameScreenListener = gameScreenListener;
    }

    public GameServer getGameServer() {
        return gameServer;
    }

    public StretchViewport getStretchViewport() {
        return stretchViewport;
    }

    public SpriteBatch getBatch() {
        return batch;
    }

    public GameData getGameData() {
        return gameData;
    }

    private void setScreenSize() {
        screenWidth = stretchViewport.getCamera().viewportWidth;
        screenHeight = stretchViewport.getCamera().viewportHeight;
        // With the 1920x1080 example, widthScale = 4622/1600 ≈ 2.89; height is always 2600 world
        // units, so only width needs a scale.
        widthScale = screenWidth / 1600f;
    }

    public AssetManager getAssetManager() {
        return manager;
    }

    public static float getScreenWidth() {
        return screenWidth;
    }

    public static float getScreenHeight() {
        return screenHeight;
    }

    public static float getWidthScale() {
        return widthScale;
    }

    public static Observable<Boolean> getHasConnectionSubject() {
        // Each call returns a new view that suppresses consecutive equal values, so two true
        // signals in a row reconnect only once per subscriber.
        return hasConnectionSubject.distinctUntilChanged();
    }

    public static boolean isInternetConnection() {
        return isInternetConnection;
    }

    /**
     * Losing the connection does nothing here; regaining it hides the current message and
     * reconnects.
     */
    protected void connectionChanged(boolean hasConnection){
        if (hasConnection) {
            Messages.getInstance().hideMessage();
            reconnectServer(true);
        }
    }

    public Observable<Boolean> getIsBusyObservable() {
        // Repeated setBusy calls with the same value emit only once per subscriber.
        return busySubject.distinctUntilChanged();
    }

    public void setBusy(boolean isBusy){
        busySubject.onNext(isBusy);
    }

    final void needLoginFB(boolean value){
        if (value) {
            loginFB();
        }
    }

    public static void sendDataTracker(String category, String label){
        // Tracking calls made before any game is constructed are dropped.
        if (instance != null) {
            instance.sendDataTrackerLocal(category, label);
        }
    }

    public void followWiki(){
        followUrl("http://space-fortune.wikia.com/wiki/Space%20Fortune%20Wikia?wiki-welcome=1");
    }

    public void followGameUrl(){
        followUrl(isOperaStore? "http://android.oms.apps.opera.com/en_us/space_fortune_gold.html" : "https://play.google.com/store/apps/details?id=greenbox.spacefortune.android");
    }

    public boolean needUpdateApp(){
        int currentVersionCode = gameData.getCurrentVersionCode();
        int topicalVersionCode = gameData.getTopicalVersionCode();

        // Both version codes must be positive, so a zero code never triggers an update; for
        // example, current 12 and topical 15 return true, while topical 0 returns false.
        return topicalVersionCode > 0 && currentVersionCode > 0 && currentVersionCode < topicalVersionCode;
    }

    public abstract void sendMessageToMail(String email, String message);
    public abstract void followUrl(String url);
    protected abstract void sendDataTrackerLocal(String category, String label);
}
