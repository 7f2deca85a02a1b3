package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import greenbox.spacefortune.game.GameData;
import greenbox.spacefortune.ui.GameScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * A fresh install starts against the server stand-in and its file hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void freshInstallReachesTheGameScreen() {
        Phone phone = Phone.start();
        assertTrue(phone.playUntil(() -> phone.screen() instanceof GameScreen, 60));

        GameData data = phone.game().getGameData();
        assertEquals("device login made the account", "Pilot101", data.getUserName());
        assertEquals(server.read("Pilot101", player -> player.money).longValue(), data.getMoney());
        assertEquals(50, data.getEnergy());
        assertNotNull("price list", data.getIslandBuildsPrice());
        assertEquals("daily bonus asked", 0, data.getNextDailyBonusTimestamp());
        assertEquals("version checked", 10, data.getTopicalVersionCode());
        assertTrue("atlas downloaded", Gdx.files.local("img/roulette1280x800.atlas").exists());
        assertTrue("first start asks for a name", phone.playUntil(() -> phone.visibleTexts().contains("Your name"), 10));
    }
}
