/*
 * Writes volumes into the "volume" preferences before a returning start. It then waits for the
 * settings art, opens Settings and collects every slider under the screen's profileAndSettings
 * actor to compare their values with the saved ones.
 */
package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

import greenbox.spacefortune.resources.Images;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gameserver.StandInServer;
import phone.Phone;

/**
 * After a restart: a start with volumes saved in the preferences "volume" (effects off, music
 * at -20 dB) shows them on the SETTINGS sliders.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeAtStartTest {
    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void savedVolumesShowOnTheSliders() {
        // commit writes synchronously, so the values are stored before the game starts and reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("volume", Context.MODE_PRIVATE).edit()
                .putFloat("effectsVolume", 0f).putFloat("musicVolume", 0.1f).commit();
        Phone phone = Phone.startReturning();
        assertTrue(phone.playUntil(() -> Images.getInstance().isAtlasesLoaded("profile_and_settings"), 60));
        phone.openMenu("Settings");

        List<Slider> sliders = sliders(Phone.field(phone.screen(), "profileAndSettings"));
        // libGDX y grows upward, so sorting by descending y puts the top slider, sound, first.
        sliders.sort((a, b) -> Float.compare(b.getY(), a.getY())); // sound above music
        assertEquals("sound", 0f, sliders.get(0).getValue(), 0.01f);
        // A saved music volume of 0.1 is expected to show as 50 on the slider, within half a unit.
        assertEquals("music", 50f, sliders.get(1).getValue(), 0.5f);
    }

    /**
     * Walks the actor tree depth first, parent before children, so sliders nested at any depth are
     * found; a leaf that is not a slider adds nothing.
     */
    private static List<Slider> sliders(Actor actor) {
        List<Slider> found = new ArrayList<>();
        if (actor instanceof Slider) found.add((Slider) actor);
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) found.addAll(sliders(child));
        }
        return found;
    }
}
