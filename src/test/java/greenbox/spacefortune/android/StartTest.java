package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import greenbox.spacefortune.resources.ResourceParameters;
import greenbox.spacefortune.ui.LoadScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import phone.Phone;

/**
 * The phone starts the app: SpaceFortuneApp, then AndroidLauncher, then the game's load screen. The
 * phone's screen is 800 pixels high, a height the game has art for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w240dp-h400dp-xhdpi")
public class StartTest {

    @Test
    public void launcherReachesTheLoadScreen() {
        Phone phone = Phone.start();
        assertTrue(phone.screen() instanceof LoadScreen);
        assertEquals("art for 800 pixels", "800x480", ResourceParameters.getScreenSizeImageSuffix());
        // No server answers here, so the load screen shows the game's own connection message.
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains("Try again"), 20));
    }
}
