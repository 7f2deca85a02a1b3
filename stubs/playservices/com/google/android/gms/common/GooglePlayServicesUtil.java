package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Play services' availability check (not available here; see README): the stand-ins
 * are always there, so the answer is SUCCESS.
 */
public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
