/*
 * Stand-in for the Facebook SDK's LoginManager (com.facebook.login). A login opens the Facebook
 * app's login screen: startActivityForResult with an Intent of action ACTION_LOGIN (no component,
 * the asked permissions in the "permissions" extra) and request code LOGIN_REQUEST_CODE. The
 * screen's answer comes back through CallbackManager.onActivityResult: RESULT_OK with the extras
 * user_id and token logs in (the other extras, e.g. name and token_for_business, are the profile
 * the Graph "/me/" request answers from); RESULT_OK without them is an error; any other result
 * code is a cancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
    public static final int LOGIN_REQUEST_CODE = 0xFB01;
    private static LoginManager sInstance;

    public static LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                    return;
                }
                Bundle answer = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
                String userId = answer.getString("user_id");
                String token = answer.getString("token");
                if (userId == null || token == null) {
                    callback.onError(new FacebookException("the login answer has no user_id or token"));
                    return;
                }
                AccessToken accessToken = new AccessToken(token, userId, answer);
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        // Only the token is cleared here, while the Facebook SDK's logOut also clears the current
        // Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
