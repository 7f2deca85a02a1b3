/*
 * Singleton that loads the game's sounds through a libGDX AssetManager, keeps the loaded Music
 * objects in a map keyed by effect name, and plays, replays or stops them at a stored volume.
 * setManager must run before loadResources, which registers each entry of soundFileResources: a
 * file found locally is queued on the manager at once or deferred through AssetsInfo until
 * game-screen loading, and a missing file is downloaded by FileLoader, which calls loadFinish to
 * queue it the same way. Each loaded resource adds itself to the map, and the first entry, the
 * theme, starts looping once loaded. Volumes are kept in the "volume" preferences.
 */
package greenbox.spacefortune.resources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.MusicLoader;
import com.badlogic.gdx.assets.loaders.SoundLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.ObjectMap;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.utils.ArrayUtils;
import greenbox.spacefortune.utils.file.FileLoader;

public class Sounds implements FileLoader.LoadResult {


    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile Sounds instance;
    public AssetManager manager;
    private Music theme;


    private float musicVolume;
    private float effectsVolume;


    /**
     * Used both to check whether a file exists and as the resolver of the Music and Sound loaders,
     * so both agree on where a path points.
     */
    final InternalOrMyLocationFileHandleResolver resolver;
    private final AssetsInfo assetsInfo;

    private final String namePreferences = "volume";
    private final ObjectMap<String, Music> effects = new ObjectMap<>();

    /**
     * The theme must stay at index 0, as loadResources and themeIsLoad read that slot; the names
     * are the keys that play, replay and stop look up.
     */
    public final SoundFileResource[] soundFileResources = new SoundFileResource[]{
            new SoundFileResource("theme", "sound/theme.mp3"),
            new SoundFileResource("roulette", "sound/roulette.ogg"),
            new SoundFileResource("roulette_end", "sound/roulette_end.ogg"),
            new SoundFileResource("arr", "sound/arr.wav"),
            new SoundFileResource("coins", "sound/coins3.mp3"),
            new SoundFileResource("click", "sound/button.wav"),
            new SoundFileResource("dropping_menu", "sound/dropping_menu.wav"),
            new SoundFileResource("boom_attack", "sound/boom.mp3"),
            new SoundFileResource("boom_meteorite", "sound/boom3.mp3"),
            new SoundFileResource("defend1", "sound/defend1.mp3"),
            new SoundFileResource("defend2", "sound/defend3.mp3"),
            new SoundFileResource("energy", "sound/energy.mp3"),
            new SoundFileResource("steal", "sound/steal2.mp3"),
            new SoundFileResource("best_steal", "sound/best_steal.mp3"),
            new SoundFileResource("successful_attack", "sound/successful_attack.mp3"),
            new SoundFileResource("hit_defend", "sound/hit_defend.mp3"),
            new SoundFileResource("radar", "sound/radar.mp3"),
            new SoundFileResource("rocket_shot", "sound/rocket_shot.ogg"),
            new SoundFileResource("approaching_rocket", "sound/approaching_rocket2.ogg"),
            new SoundFileResource("bought", "sound/bought.mp3"),
            new SoundFileResource("building", "sound/building.mp3"),
            new SoundFileResource("built", "sound/built.mp3"),
            new SoundFileResource("roulette_rocket", "sound/roulette_rocket.mp3"),
            new SoundFileResource("check_island", "sound/check_island.mp3"),
            new SoundFileResource("start_button_up", "sound/start_button_up.ogg"),
            new SoundFileResource("start_button_down", "sound/start_button_down.ogg")
    };

    /**
     * Reads the saved volumes, so Gdx.app must be available when the singleton is first requested.
     */
    public Sounds() {
        resolver = InternalOrMyLocationFileHandleResolver.getInstance();
        assetsInfo = AssetsInfo.getInstance();
        loadVolume();
    }

    public static Sounds getInstance() {
        if (instance == null)
            synchronized (Sounds.class) {
                if (instance == null) {
                    instance = new Sounds();
                }
            }
        return instance;
    }

    /**
     * Installs loaders that use the shared resolver; must precede loadResources, whose
     * manager.load calls need the manager.
     */
    public void setManager(AssetManager manager) {
        this.manager = manager;
        this.manager = SpaceFortuneGame.getInstance().getAssetManager();
        manager.setLoader(Music.class, new MusicLoader(resolver));
        manager.setLoader(Sound.class, new SoundLoader(resolver));
    }

    /**
     * Falls back to 0.4 for music and 0.2 for effects when nothing is stored.
     */
    public void loadVolume() {
        Preferences prefs = Gdx.app.getPreferences(namePreferences);
        musicVolume = prefs.getFloat("musicVolume", 0.4f);
        effectsVolume = prefs.getFloat("effectsVolume", 0.2f);
    }

    /**
     * Flush is what writes the values out; the setters alone do not persist them.
     */
    public void saveVolume() {
        Preferences prefs = Gdx.app.getPreferences(namePreferences);
        prefs.putFloat("musicVolume", musicVolume);
        prefs.putFloat("effectsVolume", effectsVolume);
        prefs.flush();
    }

    public void loadResources() {
        // Subscribes before any file is queued, so the subscription exists before the theme can
        // finish loading.
        soundFileResources[0].getLoadSubject().subscribe(o -> themeIsLoad(o));
        for (SoundFileResource resource : soundFileResources) {
            addFile(resource);
        }
    }


    private void addFile(SoundFileResource file) {
        String path = file.path;
        AssetsInfo.getInstance().addFile(path);
        if (resolver.resolve(path).exists()) {
            if (assetsInfo.isLoadedResources())
                manager.load(path, Music.class, new MyMusicParameter(file));
            else
                assetsInfo.addFileToLoadInGameScreen(path, Music.class, new MyMusicParameter(file));
        } else {
            // Not available locally: download it, then load in loadFinish
            FileLoader.getInstance()
                    .add(path,
                            "https://games-host.example/resources/" + path,
                            file,
                            this,
                            false);
        }
    }

    /**
     * fileLoad.object is the SoundFileResource passed to FileLoader in addFile; the downloaded
     * file takes the same two routes as a local one.
     */
    @Override
    public void loadFinish(FileLoader.FileLoad fileLoad) {
        SoundFileResource file = (SoundFileResource) fileLoad.object;
        if (assetsInfo.isLoadedResources())
            manager.load(fileLoad.fileName, Music.class, new MyMusicParameter(file));
        else
            assetsInfo.addFileToLoadInGameScreen(fileLoad.fileName, Music.class, new MyMusicParameter(file));
    }

    @Override
    public void loadError(FileLoader.FileLoad fileLoad) {
    }

    final void themeIsLoad(boolean load) {
        if (load) {
            theme = soundFileResources[0].get();
            theme.setLooping(true);
            // The theme plays at a quarter of the music volume, e.g. the default 0.4 gives 0.1.
            theme.setVolume(musicVolume * getThemeVolumeFactor());
            theme.play();
        }
    }

    private float getThemeVolumeFactor() {
        return 0.25f;
    }

    /**
     * Called by SoundFileResource.load; a repeated name replaces the earlier Music.
     */
    void addEffects(String name, Music sound) {
        effects.put(name, sound);
    }

    /**
     * The argument is an asset path, and AssetManager.get throws if that asset has not finished
     * loading.
     */
    public Music getMusic(String name) {
        return manager.get(name, Music.class);
    }


    public void setVolumeMusic(float volume) {
        this.musicVolume = volume;
        if (theme != null)
            theme.setVolume(getThemeVolumeFactor() * volume);
    }

    /**
     * Applies from the next play call; sounds already playing keep their volume.
     */
    public void setVolumeEffects(float volume) {
        this.effectsVolume = volume;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public float getEffectsVolume() {
        return effectsVolume;
    }

    public static void play(String nameSound) {
        getInstance().playEffect(nameSound, false);
    }

    public static void play(float volume, String nameSound) {
        getInstance().playEffect(nameSound, false, volume);
    }

    public void playEffect(String nameSound, boolean isReplay) {
        playEffect(nameSound, isReplay, 1f);
    }

    /**
     * Unknown names are ignored. The final volume is effectsVolume times the factor, e.g. the
     * click plays at 0.2 × 0.4 = 0.08 with the default setting. A replay stops the sound first so
     * it starts again from the beginning.
     */
    public synchronized void playEffect(String nameSound, boolean isReplay, float volumeFactor) {
        Music sound = effects.get(nameSound);
        if (sound != null) {
            if (isReplay)
                sound.stop();
            sound.setVolume(effectsVolume * volumeFactor);
            sound.play();
        }
    }

    public static void playClick() {
        play(0.4f, "click");
    }

    public static void playDroppingMenu() {
        replay(0.05f, "dropping_menu");
    }

    public static void replay(float volume, String nameSound) {
        getInstance().playEffect(nameSound, true, volume);
    }

    public static void stop(String nameSound) {
        getInstance().stopEffect(nameSound);
    }

    public synchronized void stopEffect(String nameSound) {
        Music sound = effects.get(nameSound);
        if (sound != null) {
            sound.stop();
        }
    }

    public float getRocketShotDuration() {
        return 1.83f;
    }

    public float getApproachingShotDuration() {
        return 1.36f;
    }

    public float getCoinsDuration() {
        return 1.8f;
    }


    /**
     * Clears the map and the resource array and drops the instance, so the next getInstance builds
     * a new one that rereads the saved volumes.
     */
    public static void dispose() {
        if (instance != null) {
            instance.effects.clear();
            ArrayUtils.clear(instance.soundFileResources);
            instance = null;
        }
    }
}
