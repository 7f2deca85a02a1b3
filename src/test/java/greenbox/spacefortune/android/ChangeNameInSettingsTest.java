package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import greenbox.spacefortune.resources.Images;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * SETTINGS "Change name" opens the closable name dialog; "Change" sends the new name
 * to the server and the main menu shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeNameInSettingsTest {
    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void changeNameInSettingsRenamesTheAccount() {
        Phone phone = Phone.startReturning();
        // The page's art is still downloading just after the start ("Need to load resources ... Wait").
        assertTrue(phone.playUntil(() -> Images.getInstance().isAtlasesLoaded("profile_and_settings"), 60));
        phone.openMenu("Settings");

        phone.tap("Change name");
        phone.play(1);
        assertTrue(phone.visibleTexts().contains("Your name"));
        phone.tap(phone.find(TextField.class));
        phone.type("Bobby");
        phone.frame();
        phone.tap("Change");
        assertTrue(phone.playUntil(() -> !phone.visibleTexts().contains("Your name"), 10));
        assertEquals("Bobby", server.read("Bobby", p -> p.name));
        assertFalse(phone.visibleTexts().contains("Name change failed"));

        phone.back();
        phone.play(2);
        assertTrue(phone.visibleTexts().contains("Bobby"));
    }
}
