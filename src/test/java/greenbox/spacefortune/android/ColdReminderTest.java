/*
 * Schedules the daily-bonus alarm one minute ahead through NotificationsTimer, with no activity or
 * StandInServer running. It fires the alarm through Robolectric's ShadowAlarmManager and runs the
 * main looper until idle. It then fetches notification id 103 and checks its title.
 */
package greenbox.spacefortune.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Issue 11: the daily-bonus alarm fires in a process that the alarm itself started (no activity,
 * no controller yet); the phone still shows the "Daily bonus" notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ColdReminderTest {

    @Test
    public void theDailyBonusAlarmPostsInAColdProcess() {
        Context app = RuntimeEnvironment.getApplication();
        // The timestamp lies a minute in the future, so that an alarm is scheduled for it.
        new NotificationsTimer().updateDailyBonusTimestamp(System.currentTimeMillis() + 60_000);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The next alarm is read without being removed; null would mean that nothing was
        // scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);

        alarms.fireAlarm(alarm);
        // Runs the work the alarm's receiver posted to the main thread before the notification is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(103);
        assertNotNull("no notification posted", shown);
        assertEquals("Daily bonus", shadowOf(shown).getContentTitle().toString());
    }
}
