/*
 * Stand-in for Google Sign-In's GoogleSignInClient (com.google.android.gms.auth.api.signin): the
 * sign-in Intent opens the Google account chooser: action ACTION_SIGN_IN, no component, with what
 * the options ask for in the extras server_client_id (absent when no ID token is asked) and
 * request_email.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.standin.SIGN_IN";
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(GoogleSignInOptions options) {
        mOptions = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("server_client_id", mOptions.mServerClientId)
                .putExtra("request_email", mOptions.mRequestEmail);
    }
}
