package com.google.android.gms.gcm;

/**
 * Stand-in for Play services' GCM entry point (not available here; see README): the token scope.
 */
public final class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
