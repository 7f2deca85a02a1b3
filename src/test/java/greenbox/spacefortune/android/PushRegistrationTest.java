/*
 * After a returning start, the test takes the service intent the app started and checks that it is
 * RegistrationIntentService. It then runs that service by hand and waits until the server holds a
 * push token for the account. That token must equal the one kept in the game data.
 */
package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import greenbox.spacefortune.android.gcm.RegistrationIntentService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gameserver.StandInServer;
import phone.Phone;

/**
 * The app starts RegistrationIntentService at start; the GCM token it gets reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void theGcmTokenReachesTheServer() {
        Phone phone = Phone.startReturning();
        // The server has no token before the service runs, so the token seen later must come from
        // it.
        assertNull(server.read("Pilot101", p -> p.gcmToken));

        // Robolectric records started services without running them, so the test takes the
        // recorded intent and drives the service itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);

        assertTrue(phone.playUntil(() -> server.read("Pilot101", p -> p.gcmToken) != null, 20));
        // The token stored in the game data's private field must be the same one the server
        // received.
        assertEquals((String) Phone.field(phone.game().getGameData(), "gcmToken"), server.read("Pilot101", p -> p.gcmToken));
    }
}
