/*
 * Keeps at most one pending wake-up alarm for the daily bonus and one for island scanning, each
 * sending a broadcast to TimeNotificationBroadcastReceiver with the kind in its "type" extra.
 * Every timestamp update cancels the alarm this object last set for that kind and schedules a new
 * one only if the time is still ahead.
 */
package greenbox.spacefortune.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationsTimer {
    public static final String DAILY_BONUS = "dailyBonus";
    public static final String SCANNING_ISLANDS = "scanningIslands";

    /**
     * Held only so the previous alarm of each kind can be cancelled before a new one is set.
     */
    private PendingIntent dailyBonusPendingIntent;
    private PendingIntent scanningIslandsPendingIntent;

    public void updateDailyBonusTimestamp(long newTimestamp) {
        updateTimestamp(newTimestamp, true);
    }

    public void updateScanningIslandsTimestamp(long newTimestamp) {
        updateTimestamp(newTimestamp, false);
    }

    /**
     * Cancels first so that a timestamp at or before now just clears the alarm; e.g. a timestamp
     * 5000 ms ahead schedules a new alarm, while one equal to the current time leaves none.
     */
    private void updateTimestamp(long newTimestamp, boolean isDailyBonus) {
        Context context = getContext();
        AlarmManager alarmManager = getAlarmManager();

        if (isDailyBonus) removeDailyBonusTimer(alarmManager);
        else removeScanningTimer(alarmManager);

        if (newTimestamp - System.currentTimeMillis() > 0L) {
            PendingIntent pendingIntent = setDataTimer(alarmManager, context, newTimestamp, isDailyBonus);
            if(isDailyBonus) dailyBonusPendingIntent = pendingIntent;
            else scanningIslandsPendingIntent = pendingIntent;
        }
    }

    private void removeDailyBonusTimer(AlarmManager alarmManager) {
        if (dailyBonusPendingIntent != null) {
            alarmManager.cancel(dailyBonusPendingIntent);
            dailyBonusPendingIntent = null;
        }
    }

    private void removeScanningTimer(AlarmManager alarmManager) {
        if (scanningIslandsPendingIntent != null) {
            alarmManager.cancel(scanningIslandsPendingIntent);
            scanningIslandsPendingIntent = null;
        }
    }

    private PendingIntent setDataTimer(AlarmManager alarmManager, Context context, long triggerAtTime, boolean isDailyBonus) {
        Intent intent = new Intent(context, TimeNotificationBroadcastReceiver.class);
        intent.putExtra("type", isDailyBonus ? DAILY_BONUS : SCANNING_ISLANDS);
        // separate request codes so the two timers do not replace or cancel each other
        int requestCode = isDailyBonus ? 0 : 1;
        // FLAG_CANCEL_CURRENT replaces any matching pending intent, so the new extras are the ones
        // delivered.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC_WAKEUP uses wall-clock milliseconds, matching System.currentTimeMillis above, and
        // wakes the device at that time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
        return pendingIntent;
    }

    private Context getContext() {
        return SpaceFortuneApp.getContext();
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
    }
}
