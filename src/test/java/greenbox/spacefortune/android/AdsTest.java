package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import greenbox.spacefortune.game.GameData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gameserver.StandInServer;
import phone.Phone;

/**
 * Low on energy after a spin, the game offers a rewarded video; watching it gives energy at
 * the server. Past 15 spins an interstitial is shown (and the spin count starts again).
 * Seed 2: a fresh account spins 0 (1 000 coins), 7 (energy), 4 (shield). The choice after a
 * spin reads the energy from before that spin's outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    static {
        System.setProperty("gameserver.seed", "2");
    }

    private static final String OFFER = "Do you want to get\nthe 2 energy?\nWatching video.";
    @Rule
    public final StandInServer server = StandInServer.start();
    private Phone phone;

    private int savedSpinCount() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ads", Context.MODE_PRIVATE).getInt("countSpins", -1);
    }

    @Test
    public void rewardedVideoGivesEnergyAndTheSixteenthSpinShowsAnInterstitial() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ads", Context.MODE_PRIVATE).edit().putInt("countSpins", 13).commit();
        phone = Phone.startReturning();
        GameData data = phone.game().getGameData();
        server.update("Pilot101", p -> p.energy = 3);

        Spins.spin(phone, 4);
        assertEquals(2, data.getEnergy());
        assertFalse(phone.visibleTexts().contains(OFFER));
        Spins.spin(phone, 4);
        assertEquals(7, data.getLastSpinResult());
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains(OFFER), 5));
        assertEquals("a rewarded video is chosen over the interstitial", 15, savedSpinCount());
        phone.tap("OK");
        assertTrue(phone.playUntil(() -> data.getEnergy() == 16, 10));
        assertEquals(16L, (long) server.read("Pilot101", p -> p.energy));
        phone.play(1);
        assertFalse(phone.visibleTexts().contains(OFFER));

        Spins.spin(phone, 4);
        assertEquals(4, data.getLastSpinResult());
        assertFalse(phone.visibleTexts().contains(OFFER));
        assertEquals("the interstitial was shown", 0, savedSpinCount());
    }
}
