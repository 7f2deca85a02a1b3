/*
 * Drives a returning player through taking the daily bonus and checks the reminder from alarm to
 * notification. The test waits for the bonus art, confirms no bonus alarm exists yet, opens the
 * bonus and bursts meteorites 0, 1 and 2 in that order, then polls the shadow alarm manager until
 * a bonus alarm appears. That alarm's type, trigger time and target receiver are checked against
 * the server record. Firing it with the app paused must post notification 103. The phone field is
 * shared so that burst can read the current screen.
 */
package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import greenbox.spacefortune.resources.Images;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import gameserver.StandInServer;
import phone.Phone;

/**
 * Once the daily bonus is taken, an alarm is set for the server's next bonus time; when it
 * fires while the player is out of the app, the phone shows the "Daily bonus" notification.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * A fresh server rule for each test, so account values such as nextBonusAt start anew.
     */
    @Rule
    public final StandInServer server = StandInServer.start();
    /**
     * Set at the start of the test; burst reads it, so burst must not run before it is set.
     */
    private Phone phone;

    /** Taps a whole meteorite and plays until it has burst and the next may be tapped. */
    private void burst(int n) {
        // Looked up anew on each call through the screen's "dailyBonusAndMyPlanet" group; n must
        // be a valid index into its meteorites array.
        TextButton meteorite = ((TextButton[]) Phone.field(Phone.field(phone.screen(), "dailyBonusAndMyPlanet"), "meteorites"))[n];
        phone.tap(meteorite);
        // Both conditions are needed: the meteorite's user object is cleared once it has burst,
        // and the group is touchable again only after its animation, so an earlier tap on the next
        // one could be swallowed. Fails after 20 seconds of play.
        assertTrue(phone.playUntil(() -> meteorite.getUserObject() == null
                && ((Actor) Phone.field(phone.screen(), "dailyBonusAndMyPlanet")).getTouchable() == Touchable.enabled, 20));
    }

    /** The alarm set for the daily bonus (the scan has its own). */
    private static ShadowAlarmManager.ScheduledAlarm bonusAlarm(ShadowAlarmManager alarms) {
        // Other alarms can be scheduled too; the bonus one is picked by the "type" extra of the
        // intent saved inside its PendingIntent.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("dailyBonus".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("type"))) return alarm;
        }
        // Null means no bonus alarm is scheduled; the test relies on this both before the bonus
        // and while polling.
        return null;
    }

    @Test
    public void theDailyBonusAlarmShowsItsNotification() {
        phone = Phone.startReturning();
        // Allows up to 60 seconds of play for the two atlases the bonus view draws with.
        assertTrue(phone.playUntil(() -> Images.getInstance().isAtlasesLoaded("daily_bonus", "planets0"), 60));
        phone.settle();
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals("the bonus is there now: no alarm", null, bonusAlarm(alarms));

        phone.tap((Actor) Phone.field(phone.screen(), "dailyBonusIconWithTimer"));
        phone.settle();
        // Each call waits for its meteorite to finish, so the three bursts never overlap.
        burst(0);
        burst(1);
        burst(2);
        // The alarm is only set after the bonus is taken, so it is polled for rather than expected
        // at once.
        assertTrue(phone.playUntil(() -> bonusAlarm(alarms) != null, 10));
        phone.play(2);

        ShadowAlarmManager.ScheduledAlarm alarm = bonusAlarm(alarms);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The trigger time must match the server's nextBonusAt within 2000 ms.
        assertEquals((double) server.read("Pilot101", p -> p.nextBonusAt), alarm.getTriggerAtMs(), 2000);
        PendingIntent operation = alarm.operation;
        assertEquals(TimeNotificationBroadcastReceiver.class.getName(), shadowOf(operation).getSavedIntent().getComponent().getClassName());

        // Paused so the alarm fires as if the player were out of the app; the zero count shows
        // nothing was posted beforehand.
        phone.pause();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
        alarms.fireAlarm(alarm);
        // The fired broadcast is delivered through the main looper; idling it runs the receiver
        // before the notification is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // 103 is the id this reminder is posted under; if nothing was posted, the lookup gives
        // null and the next line fails.
        Notification shown = shadowOf(notifications).getNotification(103);
        assertEquals("Daily bonus", shadowOf(shown).getContentTitle().toString());
        assertEquals("You can get a daily bonus", shadowOf(shown).getContentText().toString());
    }
}
