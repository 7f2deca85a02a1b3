package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph request (not available here; see README). A "me" request
 * is answered from the access token alone: no token gives error 400, a blank token error 190
 * (invalid token), any other token a user whose "id" is derived from the token. Requested fields
 * that cannot be derived from a token (birthday, gender, ...) are left out, as Graph leaves out
 * fields the user did not grant.
 */
public class GraphRequest {
    public static final int ERROR_NO_TOKEN = 400;
    public static final int ERROR_INVALID_TOKEN = 190;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
    }

    /**
     * The answer is worked out now and delivered to the callback on the main looper.
     */
    public void executeAsync() {
        final GraphResponse response = execute();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            });
        }
    }

    private GraphResponse execute() {
        String token = accessToken != null ? accessToken.getToken() : null;
        if (token == null) {
            return new GraphResponse(null, new FacebookRequestError(ERROR_NO_TOKEN,
                    "An active access token must be used to query information about the current user."));
        }
        if (token.trim().isEmpty()) {
            return new GraphResponse(null, new FacebookRequestError(ERROR_INVALID_TOKEN,
                    "Invalid OAuth access token."));
        }

        String fields = parameters.getString("fields", "id");
        JSONObject object = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                if (field.trim().equals("id")) {
                    object.put("id", userId(token));
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.toString());
        }
        return new GraphResponse(object, null);
    }

    /**
     * A numeric id, the same for the same token: the first 8 bytes of the token's SHA-256.
     */
    private static String userId(String token) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, Arrays.copyOf(digest, 8)).toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
