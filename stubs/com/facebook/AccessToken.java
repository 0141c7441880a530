/*
 * Stand-in for the Facebook SDK's AccessToken (com.facebook): the token a login answer gave, with
 * that answer's profile fields, which the GraphRequest stand-in answers "/me/" from. A token lasts
 * an hour from the login; logOut clears the current one.
 */
package com.facebook;

import android.os.Bundle;

public class AccessToken {
    private static final long LIFETIME_MS = 3600 * 1000L;
    private static AccessToken sCurrent;
    private final String mToken;
    private final String mUserId;
    private final long mExpires;
    private final Bundle mProfile;

    public AccessToken(String token, String userId, Bundle profile) {
        mToken = token;
        mUserId = userId;
        mProfile = profile;
        mExpires = System.currentTimeMillis() + LIFETIME_MS;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    /**
     * Only kept in memory here, unlike the Facebook SDK, which also caches the current token
     * across app restarts.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= mExpires;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getToken() {
        return mToken;
    }

    Bundle getProfile() {
        return mProfile;
    }
}
