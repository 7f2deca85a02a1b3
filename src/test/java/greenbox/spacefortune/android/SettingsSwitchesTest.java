/*
 * Sends a reminder broadcast straight to the receiver before and after a settings change and
 * counts notifications on the shadow NotificationManager. In between, it opens SETTINGS, collects
 * the sliders and checkboxes by walking the page's actor tree, orders them top to bottom by y, and
 * taps points on them in screen coordinates. Leaving settings with back saves the values to the
 * "volume" and "token" preferences, which are then read directly. The second broadcast leaves the
 * count at 1.
 */
package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

import greenbox.spacefortune.resources.Images;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import gameserver.StandInServer;
import phone.Phone;

/**
 * In SETTINGS: the sound slider pulled to its left end and the music slider to its middle
 * are saved in the preferences "volume" when the player leaves settings; the "General" switch
 * turned off is stored and the next reminder alarm (island scan) posts no notification, while
 * one before it did.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSwitchesTest {
    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void volumesAndGeneralSwitchAreKeptAndObeyed() {
        Context context = RuntimeEnvironment.getApplication();
        Phone phone = Phone.startReturning();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // Paused so the receiver acts as if the app were in the background; resume and play(1)
        // bring it back before any taps.
        phone.pause();
        alarm(context, "dailyBonus");
        assertEquals("a reminder while General is on", 1, notifications.size());
        phone.resume();
        phone.play(1);

        assertTrue(phone.playUntil(() -> Images.getInstance().isAtlasesLoaded("profile_and_settings"), 60));
        phone.openMenu("Settings");
        Group page = Phone.field(phone.screen(), "profileAndSettings");
        List<Slider> sliders = find(page, Slider.class); // sound above music
        // Sorted by descending y because y grows upward in scene2d, so index 0 is the upper, sound
        // slider.
        sliders.sort((a, b) -> Float.compare(b.getY(), a.getY()));
        List<CheckBox> boxes = find(page, CheckBox.class); // "Attack & steal" above "General"
        boxes.sort((a, b) -> Float.compare(b.getY(), a.getY()));
        // x = 1 hits the slider's left end, which must store 0 as effectsVolume.
        tapAt(phone, sliders.get(0), 1, sliders.get(0).getHeight() / 2);
        // The middle of the music slider must store about 0.1, as −20 dB is 10^(−20/20) = 0.1 in
        // amplitude.
        tapAt(phone, sliders.get(1), sliders.get(1).getWidth() / 2, sliders.get(1).getHeight() / 2);
        // Index 1 after the sort is the lower box, "General".
        phone.tap(boxes.get(1));
        assertFalse(boxes.get(1).isChecked());
        // Values are only saved on leaving settings, so back and play(2) must come before reading
        // the preferences.
        phone.back();
        phone.play(2);

        SharedPreferences volume = context.getSharedPreferences("volume", Context.MODE_PRIVATE);
        // A default of -1 makes a missing key fail the check.
        assertEquals(0f, volume.getFloat("effectsVolume", -1), 0f);
        assertEquals("music at half the slider, -20 dB", 0.1f, volume.getFloat("musicVolume", -1), 0.03f);
        SharedPreferences switches = context.getSharedPreferences("token", Context.MODE_PRIVATE);
        // A default of true means only a stored false passes; "stealAndAttack" passes whether
        // stored as true or absent.
        assertFalse(switches.getBoolean("general", true));
        assertTrue("\"Attack & steal\" untouched", switches.getBoolean("stealAndAttack", true));

        phone.pause();
        alarm(context, "scanningIslands");
        // Still 1: the earlier notification remains and no new one was posted.
        assertEquals("no reminder with General off", 1, notifications.size());
    }

    /** The reminder alarm goes off (NotificationsTimer's broadcast). */
    private static void alarm(Context context, String type) {
        // Calls onReceive directly with an explicit intent whose "type" extra names the reminder,
        // without scheduling anything.
        new TimeNotificationBroadcastReceiver().onReceive(context,
                new Intent(context, TimeNotificationBroadcastReceiver.class).putExtra("type", type));
    }

    /** A finger taps the actor at this point of its own. */
    private static void tapAt(Phone phone, Actor actor, float x, float y) {
        // localToStageCoordinates gives the stage point, and project turns it into screen pixels
        // with y counted upward.
        Vector2 point = phone.stage().getViewport().project(actor.localToStageCoordinates(new Vector2(x, y)));
        // Input events count y from the top of the screen, so the projected y is flipped.
        point.y = Gdx.graphics.getHeight() - point.y;
        // A swipe that starts and ends at one point is a touch down and up there, which moves a
        // slider's knob to that point.
        phone.swipe(point.x, point.y, point.x, point.y);
    }

    /**
     * Depth first, the actor itself before its children, so the order follows the tree and callers
     * sort it afterwards.
     */
    private static <T> List<T> find(Actor actor, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(actor)) found.add(type.cast(actor));
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) found.addAll(find(child, type));
        }
        return found;
    }
}
