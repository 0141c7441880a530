/*
 * Stand-in for Google Sign-In's GoogleSignIn (com.google.android.gms.auth.api.signin). The account
 * chooser's answer is the result Intent's extras: id (required), id_token, email. A result without
 * an id (a cancelled chooser answers with none) fails with ApiException.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null) {
            // No status code here, while Google Sign-In's ApiException carries one via
            // getStatusCode, telling a cancel from a failure.
            return new Task<>(null, new ApiException("sign-in cancelled or failed"));
        }
        return new Task<>(new GoogleSignInAccount(id, data.getStringExtra("id_token"), data.getStringExtra("email")), null);
    }
}
