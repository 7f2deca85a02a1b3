package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * A spin that lands on steal with no one to rob leaves the start button armed.
 */
@RunWith(RobolectricTestRunner.class)
public class StealWithoutTargetsTest {
    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void startButtonSpinsAgainAfterAStealWithNoTargets() {
        Phone phone = Phone.startReturning();
        // The server holds a steal from an earlier spin that found no one to rob; it answers the
        // next spin with that state.
        Spins.spinOntoNoTargets(phone, server, 9, "Steal");
        assertTrue(phone.visibleTexts().toString(),
                phone.playUntil(() -> phone.visibleTexts().contains("All users have no money.\nTry again later"), 5));
        assertEquals("ROULETTE", phone.window());
        Spins.startButtonSpinsAgain(phone);
    }
}
