/* Stand-in for Google Sign-In's GoogleSignInAccount (com.google.android.gms.auth.api.signin). */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    private final String mId;
    private final String mIdToken;
    private final String mEmail;

    GoogleSignInAccount(String id, String idToken, String email) {
        mId = id;
        mIdToken = idToken;
        mEmail = email;
    }

    /** The Google account of the email; null when the answer gave no email. */
    public Account getAccount() {
        return mEmail == null ? null : new Account(mEmail, "com.google");
    }

    public String getId() {
        return mId;
    }

    public String getIdToken() {
        return mIdToken;
    }
}
