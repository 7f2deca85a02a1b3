package greenbox.spacefortune.android.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import greenbox.spacefortune.GCMListener;
import greenbox.spacefortune.android.AndroidGameLog;

import java.io.IOException;

/**
 * Gets the GCM registration token on the service's worker thread and hands it to the listener set
 * by GCMAndTimerController. Started by GCMAndTimerController.initGCM.
 */
public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegistrationIntentService";
    private static final String SENDER_ID = "GCM_SENDER_ID_PLACEHOLDER";

    private static volatile GCMListener gcmListener;

    /**
     * Must be set before the service is started; a token got without a listener is dropped.
     */
    public static void setGCMListener(GCMListener listener) {
        gcmListener = listener;
    }

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token;
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            token = instanceID.getToken(SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        } catch (IOException e) {
            AndroidGameLog.e(TAG, "Failed to get the GCM token", e);
            return;
        }

        GCMListener listener = gcmListener;
        if (listener != null) {
            listener.setGcmToken(token);
        } else {
            AndroidGameLog.d(TAG, "No GCM listener, token dropped");
        }
    }
}
