package com.google.android.gms.common;

/**
 * Stand-in for Play services' connection result codes (not available here; see README).
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
