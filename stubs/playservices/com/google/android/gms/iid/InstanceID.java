package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Stand-in for Play services' instance ID (not available here; see README). The instance id is
 * random, made once per install and kept in SharedPreferences; a token is that id plus a digest of
 * the id, sender and scope, so it stays the same across calls and starts.
 */
public class InstanceID {
    private static final String PREFS_NAME = "com.google.android.gms.iid";
    private static final String KEY_ID = "instance_id";

    private static InstanceID instance;

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    /**
     * One instance per application context.
     */
    public static synchronized InstanceID getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) appContext = context;
        if (instance == null || instance.context != appContext) {
            instance = new InstanceID(appContext);
        }
        return instance;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        String id = getId();
        return id + ":" + digest(id + "|" + authorizedEntity + "|" + scope);
    }

    private synchronized String getId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            byte[] bytes = new byte[8];
            new SecureRandom().nextBytes(bytes);
            id = encode(bytes);
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }

    private static String digest(String text) {
        try {
            return encode(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
