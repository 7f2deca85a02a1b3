package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import greenbox.spacefortune.resources.Images;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * After a spin, "Edit my profile" shows the profile page with the player's name and the
 * statistics the server keeps (spins and cash from spins).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void profileShowsNameAndStatistics() {
        Phone phone = Phone.startReturning();
        Spins.spin(phone, 5);
        long incomeSpin = server.read("Pilot101", p -> p.stats.get("incomeSpin"));
        assertEquals(1L, (long) server.read("Pilot101", p -> p.totalSpinCount));
        // The page's art is still downloading just after the start ("Need to load resources ... Wait").
        assertTrue(phone.playUntil(() -> Images.getInstance().isAtlasesLoaded("profile_and_settings"), 60));

        phone.openMenu("Edit my profile");
        assertEquals("PROFILE", phone.window());
        List<String> texts = phone.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Statistics") && texts.contains("Pilot101"));
        assertEquals("1", texts.get(texts.indexOf("Times spins") + 1));
        assertEquals(String.format("%,d", incomeSpin), texts.get(texts.indexOf("Total cash spins") + 1));
    }
}
