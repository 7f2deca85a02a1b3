/*
 * Shows the game's local notifications through NotificationManagerCompat from one lazily created
 * instance. Each public method maps one notification kind to a fixed id from 101 to 104. show
 * builds a notification that opens AndroidLauncher when tapped, plays the default sound and
 * vibration, and cancels itself on tap. The large icon bitmap is made once and reused for every
 * later notification.
 */
package greenbox.spacefortune.android;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import greenbox.spacefortune.utils.Notification.NotificationMessage;

public class AndroidNotificationMessage implements NotificationMessage {

    //region Singleton, initialization first user call.
    protected static volatile AndroidNotificationMessage instance;

    /**
     * Double-checked locking on the volatile field yields one shared instance, even on a first
     * call from several threads.
     */
    public static AndroidNotificationMessage getInstance() {
        if (instance == null) {
            synchronized (AndroidNotificationMessage.class) {
                if (instance == null)
                    instance = new AndroidNotificationMessage();
            }
        }
        return instance;
    }
    //endregion

    @Override
    public void attackNotification(String title, String text) {
        show(101, title, text);
    }

    @Override
    public void stealNotification(String title, String text) {
        show(102, title, text);
    }

    @Override
    public void dailyBonusNotification(String title, String text) {
        show(103, title, text);
    }

    @Override
    public void islandBonusNotification(String title, String text) {
        show(104, title, text);
    }

    /**
     * notifyId is also the notification id, so a new notification of one kind replaces any of that
     * kind still shown, while different kinds stay side by side.
     */
    private void show(int notifyId, String title, String text) {
        Context context = SpaceFortuneApp.getContext();

        // Only ids 101 and 102 (attack and steal) make the extra below true. Taps on daily and
        // island bonus notifications open the game with it false.
        Intent notificationIntent = new Intent(context, AndroidLauncher.class);
        // Set a boolean extra that indicates whether an attack or steal notification was clicked.
        notificationIntent.putExtra("isClickAttackOrSteal", notifyId < 103);

        // Each kind has its own request code, so FLAG_CANCEL_CURRENT cancels only the earlier
        // PendingIntent of this kind and makes a new one carrying this extra.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Bitmap largeIcon = getLargeIcon(context.getResources());

        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.ic_notification_white)
                .setLargeIcon(largeIcon)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);

        Notification notification = builder.build();
        // The defaults are set on the built Notification and add the default sound and vibration.
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(notifyId, notification);
    }

    //region Large icon.
    private Bitmap largeIcon;

    /**
     * The bitmap is built on first use and cached, so later calls return the same bitmap whatever
     * Resources they pass.
     */
    private Bitmap getLargeIcon(Resources res) {
        if (largeIcon == null) {
            // Before Honeycomb, the launcher icon is used at its decoded size. From Honeycomb on,
            // a separate drawable is scaled to the system's large-icon size, for example to 64 by
            // 64 px when that is the reported dimension.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                largeIcon = BitmapFactory.decodeResource(res, R.mipmap.ic_launcher);
            } else {
                // getDimension returns pixels as a float, and the cast truncates, so 64.5 becomes
                // 64.
                int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
                int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);
                Bitmap icon = BitmapFactory.decodeResource(res, R.drawable.icon_notification_large);
                // Passing false scales without bilinear filtering.
                largeIcon = Bitmap.createScaledBitmap(icon, width, height, false);
            }
        }

        return largeIcon;
    }
    //endregion

}
