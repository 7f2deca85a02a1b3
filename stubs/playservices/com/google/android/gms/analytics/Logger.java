package com.google.android.gms.analytics;

import android.util.Log;

/**
 * Stand-in for Google Analytics' logger (Play services are not available here; see README): the
 * level filters the SDK's own warnings; hits are logged whatever the level.
 */
public class Logger {
    private static final int WARNING = 2;

    private volatile int logLevel = WARNING;

    public void setLogLevel(int level) {
        logLevel = level;
    }

    void warn(String message) {
        if (logLevel <= WARNING) {
            Log.w(GoogleAnalytics.TAG, message);
        }
    }
}
