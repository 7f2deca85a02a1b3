package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.share.widget.AppInviteDialog;

import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.game.GameData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import gameserver.StandInServer;
import phone.Phone;

/**
 * The profile's Facebook "CONNECT" opens the invite window, whose "CONNECT"
 * starts the Facebook login; the login result the phone's user gives reaches Facebook, the
 * account signs in at the server as a Facebook account and the game says so. Then the
 * profile's "+20 Invite" opens Facebook's app invite with the app link.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookConnectTest {
    private static final String CONNECTED = "You have successfully connected\nto the facebook account";
    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void connectFromProfileAndInviteWindowThenInvite() {
        Phone phone = Phone.startReturning();
        ShadowActivity launcher = shadowOf(phone.launcher);
        openProfile(phone);
        phone.tap("CONNECT");
        assertTrue(phone.playUntil(() -> "INVITE_FRIENDS".equals(phone.window()), 10));
        phone.play(1);
        phone.tap(Phone.find(Phone.field(phone.screen(), "inviteFriends"), "CONNECT"));

        ShadowActivity.IntentForResult login = launcher.getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, login.intent.getAction());
        assertEquals(LoginManager.REQUEST_CODE, login.requestCode);
        launcher.receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token-101"));
        assertTrue(phone.playUntil(() -> phone.visibleTexts().contains(CONNECTED), 10));
        assertEquals(GameData.AccountType.FACEBOOK, phone.game().getGameData().getAccountType());
        assertEquals("the same account, now with Facebook", "Pilot101", server.read("fb-token-101", p -> p.name));
        assertTrue(phone.playUntil(() -> "ROULETTE".equals(phone.window()), 10));

        phone.play(4);
        openProfile(phone);
        phone.tap("Invite");
        Intent invite = launcher.getNextStartedActivity();
        assertEquals(AppInviteDialog.ACTION_APP_INVITE, invite.getAction());
        assertTrue(invite.getDataString().startsWith("https://fb.me/"));
    }

    private static void openProfile(Phone phone) {
        // The page's art is still downloading just after the start ("Need to load resources ... Wait").
        assertTrue(phone.playUntil(() -> Images.getInstance().isAtlasesLoaded("profile_and_settings"), 60));
        phone.openMenu("Edit my profile");
    }
}
