/*
 * Runs the start-up loading screen: each frame it draws a Loader progress actor, polls the game's
 * shared AssetManager and moves through loading phases. The first time the manager's queue
 * empties, the preloaded dialog fonts and asset info are done, so loadResources queues the main
 * images and fonts. When the combined progress reaches 1 and FileLoader is loading or finished,
 * resources are finalized and a GameScreen is built with this screen as its LoadScreenListener.
 * Its later loadFinish call fades this stage out, switches to that GameScreen and disposes this
 * screen.
 */
package greenbox.spacefortune.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.game.GameServer;
import greenbox.spacefortune.groups.Loader;
import greenbox.spacefortune.resources.AssetsInfo;
import greenbox.spacefortune.resources.Fonts;
import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.resources.Sounds;
import greenbox.spacefortune.ui.listeners.LoadScreenListener;
import greenbox.spacefortune.utils.GameLog;
import greenbox.spacefortune.utils.Messages;
import greenbox.spacefortune.utils.file.FileLoader;

/**Load screen, loads all assets.
 *
 */
public class LoadScreen implements Screen, LoadScreenListener {
    private final SpaceFortuneGame game;
    private final GameServer gameServer;

    private final Stage stage;
    private final AssetManager manager;

    private GameScreen gameScreen;
    /**
     * A value of -1 means the main resource queue has not been started yet, and getProgress then
     * counts file progress as zero instead of dividing by -1.
     */
    private float finalToLoadFiles = -1;

    private final Loader loader;

    /**
     * Start timestamp taken in the constructor; loadFinish subtracts it to report the total load
     * time.
     */
    final long time; //test time

    /**
     * Stays false until loadResources has run, which separates the preload phase from the main
     * phase and makes sure the main resources are queued only once.
     */
    private boolean loadStart;


    public LoadScreen(SpaceFortuneGame spaceGame){
        this.game = spaceGame;

        this.gameServer = game.getGameServer();

        stage = new Stage(game.getStretchViewport(), game.getBatch());

        manager = game.getAssetManager();

        // The resource singletons must share the game's AssetManager before preload queues fonts
        // through them.
        Images.getInstance().setManager(manager);
        Sounds.getInstance().setManager(manager);
        Fonts.getInstance().setManager(manager);

        float width = stage.getViewport().getCamera().viewportWidth;
        float height = stage.getViewport().getCamera().viewportHeight;
        loader = new Loader(width, height);
        stage.addActor(loader);

        time = System.currentTimeMillis();

        Messages.getInstance().setLoadScreen(true);

        // Queues the dialog fonts before the first render, so the first manager.update calls have
        // work to finish.
        preload();

        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchBackKey(true);
        loadStart = false;

        SpaceFortuneGame.sendDataTracker("LoadScreen","Start");
    }

    /** Loads dialog font and assets info.
     *
     */
    private void preload(){
        Fonts.getInstance().loadDialogFonts();
        AssetsInfo.getInstance().fileListComplete();
    }

            @Override
    public void render(float delta) {

            Gdx.gl.glClearColor(0, 0, 0, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            stage.act(delta);
            stage.draw();

            loadAssetsControl();
    }

    /**
     * Runs only while gameScreen is null, so nothing more is polled once the GameScreen exists and
     * the screen only waits for loadFinish.
     */
    private void loadAssetsControl(){
        if(gameScreen == null) {
            // update returns true when the queue is empty; the first time that happens, only the
            // preload work is done.
            boolean updateAssetManager = manager.update();
            float progress = getProgress();
            updateProgress(progress);
            if (updateAssetManager) {
                if(!loadStart){
                    Messages.getInstance().setStage(stage);
                    loadStart = true;
                    loadResources();
                }else{

                    FileLoader fileLoader = FileLoader.getInstance();
                    // A progress of exactly 1 needs both connection progress 1 and every counted
                    // file loaded. For example, a connection of 1 and 40 of 40 files give (1 + 1)
                    // / 2 = 1.
                    if(progress == 1 && (fileLoader.isLoading() || fileLoader.getProgress() == 1)){
                        loadResourcesFinish();
                        // The second FileLoader phase starts after the first resources are
                        // finalized and before GameScreen is constructed.
                        FileLoader.getInstance().secondLoadStart();
                        gameScreen = new GameScreen(game, this);
                    }else {
                        // While still waiting, the next queued message is shown each frame.
                        Messages.getInstance().showNextMessage();
                    }
                }
            }
        }
    }

    private void loadResources(){
        Images.getInstance().loadResources();
        Fonts.getInstance().loadResources();

        AssetsInfo.getInstance().fileListComplete();

        FileLoader.getInstance().loadStart();

        // The total is read after the images and fonts are queued, so it can serve as the
        // denominator for loaded assets in getProgress.
        finalToLoadFiles = AssetsInfo.getInstance().toLoadFiles();

        SpaceFortuneGame.sendDataTracker("LoadScreen", "Load resources start");

    }

    private void loadResourcesFinish(){
        AssetsInfo.getInstance().loadResourcesFinish(manager);
        Sounds.getInstance().loadResources();
        Images.getInstance().loadResourcesFinish();
        Fonts.getInstance().loadResourcesFinish();
        game.getGameData().loadResourcesFinish();

        SpaceFortuneGame.sendDataTracker("LoadScreen","Load resources finish");
    }

    private float getProgress(){
        float loadedFiles = manager.getLoadedAssets();
        // Connection and file progress are weighted equally. For example, 20 of 40 files with a
        // connection of 0.5 gives (0.5 + 0.5) / 2 = 0.5.
        float progressLoadFiles = finalToLoadFiles == -1 ? 0 : loadedFiles / finalToLoadFiles;
        float progressConnection = gameServer.getConnectionProgress();
        return (progressConnection + progressLoadFiles) / 2;
    }

    private void updateProgress(float progress){
        loader.updateServerLoadProgress();
        loader.updateManagerLoadProgress();
        loader.updateServerConnectionProgress(gameServer.getConnectionProgress());
        loader.setProgress(progress);
    }

    @Override
    public void loadFinish() {
        // Milliseconds elapsed since this screen was constructed.
        long loadTime = System.currentTimeMillis() - time;
        GameLog.println("Times" + loadTime + " ms");
        SpaceFortuneGame.sendDataTracker("LoadScreen", "Load finish. Load made for " + loadTime + " ms");
        showGameScreen();
    }

    /** Shows game screen.
     *
     */
    private void showGameScreen(){
        // Fades out for one second and then switches screens. dispose runs inside the stage's own
        // action after setScreen, once the game no longer renders this screen.
        stage.addAction(Actions.sequence(Actions.fadeOut(1f), Actions.run(() -> {
            game.setScreen(gameScreen);
            dispose();
        })));
    }

    @Override
    public void dispose() {
        // Only the stage is disposed here; the AssetManager comes from the game and is left alone.
        stage.dispose();
    }

    @Override
    public void resize(int width, int height) {

    }


    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
