package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import greenbox.spacefortune.ui.GameScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gameserver.StandInServer;
import phone.Phone;

/**
 * A device account's start (after the tutorial) opens the invite window with its benefits,
 * and the next start is told not to (every other start); the close cross leads to the roulette.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteOnStartTest {
    @Rule
    public final StandInServer server = StandInServer.start();

    @Test
    public void inviteWindowOpensOnStartAndCloses() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("gameScreen", Context.MODE_PRIVATE).edit().putBoolean("isFirstStart", false).commit();
        context.getSharedPreferences("Training", Context.MODE_PRIVATE).edit().putInt("trainingStep", 11).commit();
        Phone phone = Phone.start();
        assertTrue(phone.playUntil(() -> phone.screen() instanceof GameScreen, 60));
        assertTrue(phone.playUntil(() -> "INVITE_FRIENDS".equals(phone.window()), 10));
        phone.play(1);
        assertTrue(phone.visibleTexts().toString(), phone.visibleTexts().contains("Never lose game progress!"));
        assertTrue(phone.visibleTexts().contains("CONNECT"));
        assertFalse("not on the next start", context.getSharedPreferences("showInviteFriends", Context.MODE_PRIVATE)
                .getBoolean("needShow", true));

        Group invite = Phone.field(phone.screen(), "inviteFriends");
        for (Actor child : invite.getChildren()) {
            if (!child.getListeners().isEmpty()) { // the close cross, the first control on the panel
                phone.tap(child);
                break;
            }
        }
        assertTrue(phone.playUntil(() -> "ROULETTE".equals(phone.window()), 10));
    }
}
