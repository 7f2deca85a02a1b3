/*
 * Alarm receiver that shows either the daily bonus notification or the island scan notification,
 * chosen by the intent's type extra.
 */
package greenbox.spacefortune.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import greenbox.spacefortune.utils.Notification.AppNotification;

public class TimeNotificationBroadcastReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // In a process the alarm started, this hands AppNotification its sink and switches.
        GCMAndTimerController.getInstance();
        // Only the exact value dailyBonus selects the bonus notification; any other type falls
        // through to the island scan one.
        boolean isDailyBonus = intent.getStringExtra("type").equals("dailyBonus");

        if(isDailyBonus)
            AppNotification.getInstance().dailyBonusNotification();
        else
            AppNotification.getInstance().islandScanNotification();
    }
}
