package greenbox.spacefortune.android;

import static org.junit.Assert.assertTrue;

import greenbox.spacefortune.ui.GameScreen;
import greenbox.spacefortune.ui.LoadScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.StandInServer;
import phone.Phone;

/**
 * The load screen's "Try again" after the server was down.
 */
@RunWith(RobolectricTestRunner.class)
public class TryAgainTest {
    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void tryAgainBringsTheGameInAfterTheServerWasDown() {
        server.setDown(true);
        Phone phone = Phone.start();
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains("Try again"), 30));
        assertTrue(phone.screen() instanceof LoadScreen);

        server.setDown(false);
        phone.tap("Try again");
        assertTrue(phone.playUntil(() -> phone.screen() instanceof GameScreen, 60));
    }
}
