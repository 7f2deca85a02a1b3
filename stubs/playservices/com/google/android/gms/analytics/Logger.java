package com.google.android.gms.analytics;

import android.util.Log;

/**
 * Stand-in for Google Analytics' logger (Play services are not available here; see README): the
 * level filters the SDK's own warnings; hits are logged whatever the level.
 */
public class Logger {
    public static final int VERBOSE = 0;
    public static final int INFO = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;

    private volatile int logLevel = WARNING;

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public int getLogLevel() {
        return logLevel;
    }

    void warn(String message) {
        if (logLevel <= WARNING) {
            Log.w(GoogleAnalytics.TAG, message);
        }
    }
}
