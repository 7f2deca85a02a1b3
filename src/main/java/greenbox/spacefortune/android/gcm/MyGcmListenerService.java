/*
 * Push listener service that logs each incoming message and hands its message field to the shared
 * timer and push controller.
 */
package greenbox.spacefortune.android.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

import greenbox.spacefortune.GCMListener;
import greenbox.spacefortune.android.AndroidGameLog;
import greenbox.spacefortune.android.GCMAndTimerController;

public class MyGcmListenerService extends GcmListenerService
{
    private final GCMListener gcmListener;
    public MyGcmListenerService(){
        AndroidGameLog.d("MyGcmListenerService", "Create");
        // The controller singleton is fetched once per service instance, at construction.
        gcmListener = GCMAndTimerController.getInstance();
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {

        String message = data.getString("message");
        AndroidGameLog.d("MyGcmListenerService", "From: " + from);
        AndroidGameLog.d("MyGcmListenerService", "Message: " + message);
        AndroidGameLog.d("MyGcmListenerService", "gcmListener: " + gcmListener);

        // Passes the raw message string, which is null when the bundle has no message key.
        gcmListener.onGcmMessageReceived(message);
    }
}
