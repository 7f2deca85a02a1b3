package com.facebook;

/**
 * Stand-in for the Facebook SDK's access token (not available here; see README). The current token
 * is kept in memory only, so it is gone when the process ends.
 */
public final class AccessToken {
    private static volatile AccessToken currentAccessToken;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Null until a login succeeds or a token is set.
     */
    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
