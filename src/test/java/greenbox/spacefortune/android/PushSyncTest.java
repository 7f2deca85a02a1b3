package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import greenbox.spacefortune.android.gcm.MyGcmListenerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gameserver.StandInServer;
import phone.Phone;

/**
 * Pause and resume: while the player is out of the app, another player attacks
 * them and the server pushes "sync"; the phone shows "You were attacked"; tapping the
 * notification, even after a reminder of another kind, brings the game back on the planet news.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSyncTest {
    @Rule
    public final StandInServer server = StandInServer.start();
    private Phone phone;

    @Test
    public void anAttackPushShowsANotificationThatOpensTheNews() {
        phone = Phone.startReturning();
        assertEquals("ROULETTE", phone.window());
        phone.pause();

        server.pushAttack("Pilot101", 1, 0);
        Intent push = new Intent().putExtra("from", "GCM_SENDER_ID_PLACEHOLDER").putExtra("message", "sync");
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(phone.playUntil(() -> shadowOf(notifications).getNotification(101) != null, 20));
        Notification shown = shadowOf(notifications).getNotification(101);
        assertEquals("You were attacked", shadowOf(shown).getContentTitle().toString());
        assertTrue(shadowOf(shown).getContentText().toString().endsWith(": BlackJack"));

        // A daily bonus reminder posted meanwhile leaves the attack notification's tap in force.
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, TimeNotificationBroadcastReceiver.class).putExtra("type", "dailyBonus"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Daily bonus", shadowOf(shadowOf(notifications).getNotification(103)).getContentTitle().toString());
        assertFalse(shadowOf(shown.contentIntent).isCanceled());

        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AndroidLauncher.class.getName(), tapped.getComponent().getClassName());
        phone.controller.newIntent(tapped);
        phone.resume();
        assertTrue(phone.playUntil(() -> "PLANET_NEWS".equals(phone.window()), 10));
        phone.play(2);
        assertTrue(phone.visibleTexts().toString(), phone.visibleTexts().stream().anyMatch(t -> t.contains("BlackJack")));
    }
}
