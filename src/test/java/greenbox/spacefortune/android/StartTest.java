package greenbox.spacefortune.android;

import static org.junit.Assert.assertTrue;

import greenbox.spacefortune.ui.LoadScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/**
 * The phone starts the app: SpaceFortuneApp, then AndroidLauncher, then the game's load screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesTheLoadScreen() {
        Phone phone = Phone.start();
        assertTrue(phone.screen() instanceof LoadScreen);
        // No server answers here, so the load screen shows the game's own connection message.
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains("Try again"), 20));
    }
}
