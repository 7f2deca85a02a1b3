/*
 * Ties an effect name to its asset path; on load it takes the Music from Sounds, runs the parent
 * load step, then registers it under its name.
 */
package greenbox.spacefortune.resources;

import com.badlogic.gdx.audio.Music;

public class SoundFileResource extends FileLoadControl {

    public final String path;
    public final String name;

    private Music music;

    public SoundFileResource(String name, String path) {
        this.name = name;
        this.path = path;
    }

    @Override
    void load() {
        music = Sounds.getInstance().getMusic(path);
        super.load();
        Sounds.getInstance().addEffects(name, music);
    }

    public Music get() {
        return music;
    }
}
