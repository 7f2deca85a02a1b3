package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import greenbox.spacefortune.groups.RouletteRocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * GAPS S1: a spin that lands on steal with no one to rob leaves the start button armed.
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
        server.update("Pilot101", p -> {
            p.lastSpinResult = 9;
            p.nextMoveKind = "Steal";
            p.targets = new long[0];
        });

        Spins.spin(phone, 0.5f);
        assertEquals(9, phone.game().getGameData().getLastSpinResult());
        assertTrue(phone.visibleTexts().toString(),
                phone.playUntil(() -> phone.visibleTexts().contains("All users have no money.\nTry again later"), 5));
        assertEquals("ROULETTE", phone.window());

        RouletteRocket rocket = Phone.field(phone.screen(), "rouletteRocket");
        phone.play(1);
        phone.tap(Spins.startButton(phone));
        assertTrue("the next tap spins", phone.playUntil(rocket::isSpinningRoulette, 5));
    }
}
