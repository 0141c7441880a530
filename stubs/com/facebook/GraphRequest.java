/*
 * Stand-in for the Facebook SDK's GraphRequest (com.facebook). It answers "/me" (or "/me/") for a
 * valid token from what that token's login answer gave: "id" is the user id, and each field named
 * in the "fields" parameter that the answer had is copied. Any other path, or a missing or expired
 * token, answers with no JSON. executeAsync delivers the answer on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final Bundle mParameters;
    private final Callback mCallback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        // httpMethod is ignored here, so every request is answered as a read, while the Facebook
        // SDK sends it with the given method.
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mParameters = parameters == null ? new Bundle() : parameters;
        mCallback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(new GraphResponse(answer()));
            }
        });
    }

    private JSONObject answer() {
        if (mAccessToken == null || mAccessToken.isExpired() || !mGraphPath.matches("/?me/?")) {
            return null;
        }
        try {
            JSONObject me = new JSONObject().put("id", mAccessToken.getUserId());
            for (String field : mParameters.getString("fields", "").split(",")) {
                String value = mAccessToken.getProfile().getString(field.trim());
                if (value != null) {
                    me.put(field.trim(), value);
                }
            }
            return me;
        } catch (JSONException e) {
            return null;
        }
    }
}
