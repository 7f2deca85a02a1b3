package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry point (not available here; see README): it records the
 * application context it is initialised with.
 */
public final class FacebookSdk {
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        Context appContext = context.getApplicationContext();
        applicationContext = appContext != null ? appContext : context;
    }

    /**
     * Null until sdkInitialize has run.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
