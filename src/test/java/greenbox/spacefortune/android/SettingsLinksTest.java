/*
 * Walks through three SETTINGS entries and checks the intents they start, read from the shadow of
 * the launcher activity. An activity for ACTION_SEND with text/plain is registered first, so the
 * support intent can resolve. Each getNextStartedActivity call takes one started intent off the
 * queue, so the checks must follow the order in which the intents were started, and null means
 * none was started. Dialogs are closed with play(1) between sections, so each tap reaches the page
 * beneath.
 */
package greenbox.spacefortune.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;

import greenbox.spacefortune.resources.Images;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import gameserver.StandInServer;
import phone.Phone;

/**
 * From SETTINGS: SUPPORT refuses an empty message and sends a written one to the mail
 * app; CREDITS shows the studio logo, which opens the studio's site; HELP opens the wiki.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsLinksTest {
    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void supportCreditsAndHelpLeadOut() {
        Phone phone = Phone.startReturning();
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // Registered so a text/plain ACTION_SEND intent resolves to an activity in the package
        // manager.
        shadowOf(phone.launcher.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), mailApp);
        ShadowActivity launcher = shadowOf(phone.launcher);
        // The page's art is still downloading just after the start ("Need to load resources ... Wait").
        assertTrue(phone.playUntil(() -> Images.getInstance().isAtlasesLoaded("profile_and_settings"), 60));
        phone.openMenu("Settings");

        phone.tap("SUPPORT");
        phone.play(1);
        assertTrue(phone.visibleTexts().contains("Input your message"));
        // With the text area empty, Send shows "Input message" and starts nothing, which the null
        // check on the next intent proves.
        phone.tap("Send");
        assertTrue(phone.visibleTexts().contains("Input message"));
        assertNull(launcher.getNextStartedActivity());
        // The text area is tapped to take focus before typing, and frame() lets the typed text
        // reach the widget before Send reads it.
        phone.tap(phone.find(TextArea.class));
        phone.type("Hello");
        phone.frame();
        phone.tap("Send");
        // The same intent carries the subject, the typed text and the recipient list as extras.
        Intent mail = launcher.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Space fortune support", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertArrayEquals(new String[] {"support@studio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue("the dialog stays until Cancel", phone.visibleTexts().contains("Input your message"));
        phone.tap("Cancel");
        phone.play(1);

        phone.tap("CREDITS");
        phone.play(1);
        // A non-null dialogWindow without the "Your name" text means the credits dialog opened.
        Group credits = Phone.field(phone.screen(), "dialogWindow");
        assertTrue("credits, not the name dialog", credits != null && !phone.visibleTexts().contains("Your name"));
        // A tap on the dialog body opens the site; the started intent is a VIEW with the site
        // address.
        phone.tap(credits);
        Intent site = launcher.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://studio.example/", site.getDataString());
        // The dialog's last child is tapped to close it; afterwards the screen's dialogWindow
        // field is null again.
        phone.tap(credits.getChildren().peek());
        phone.play(1);
        assertNull(Phone.field(phone.screen(), "dialogWindow"));

        phone.tap("HELP");
        // HELP starts its VIEW intent at once, with no dialog in between; only the start of the
        // address is checked.
        Intent wiki = launcher.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wiki.getAction());
        assertTrue(wiki.getDataString().startsWith("http://space-fortune.wikia.com/wiki/"));
    }
}
