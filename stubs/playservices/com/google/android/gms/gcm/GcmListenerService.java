package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for Play services' GCM receiving service (not available here; see README). Each start
 * intent is one message: its extras are delivered to onMessageReceived on the calling thread, with
 * the sender taken from the extra EXTRA_FROM (and removed from the data). The service stops
 * itself after each message.
 */
public abstract class GcmListenerService extends Service {
    public static final String EXTRA_FROM = "from";

    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            Bundle data = extras != null ? new Bundle(extras) : new Bundle();
            String from = data.getString(EXTRA_FROM);
            data.remove(EXTRA_FROM);
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
