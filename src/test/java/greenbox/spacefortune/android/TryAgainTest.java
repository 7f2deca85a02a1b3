package greenbox.spacefortune.android;

import static org.junit.Assert.assertTrue;

import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.ui.GameScreen;
import greenbox.spacefortune.ui.LoadScreen;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gameserver.StandInServer;
import phone.Phone;

/**
 * The load screen's "Try again" after the server was down, on a phone where an earlier start was
 * quit after an atlas's .atlas file was saved and before its .png.
 */
@RunWith(RobolectricTestRunner.class)
public class TryAgainTest {
    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void tryAgainBringsTheGameInAfterTheServerWasDown() throws Exception {
        HttpsURLConnection atlas = PhoneAccount.open("https://cdn.example/resources/img/bg1280x800.atlas");
        Path saved = RuntimeEnvironment.getApplication().getFilesDir().toPath().resolve("img/bg1280x800.atlas");
        Files.createDirectories(saved.getParent());
        try (InputStream in = atlas.getInputStream()) {
            Files.copy(in, saved);
        }

        server.setDown(true);
        Phone phone = Phone.start();
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains("Try again"), 30));
        Object loadScreen = phone.screen();
        assertTrue(loadScreen instanceof LoadScreen);

        server.setDown(false);
        phone.tap("Try again");
        // The game is built only once the first queue's art, that atlas's too, is loaded.
        assertTrue(phone.playUntil(() -> Phone.field(loadScreen, "gameScreen") != null, 60));
        assertTrue("art loaded", Images.getInstance().isAtlasesLoaded("no_scale_img", "account_golden", "bg", "main_menu", "roulette",
                "other", "invite_friends", "attack", "shop", "planet_news") && Images.getInstance().isIslandAtlasesLoaded(0));
        assertTrue(phone.playUntil(() -> phone.screen() instanceof GameScreen, 60));
    }
}
