/* Stand-in for Google Play Billing's AccountIdentifiers (com.android.billingclient.api). */
package com.android.billingclient.api;

public final class AccountIdentifiers {
    private final String mObfuscatedProfileId;

    AccountIdentifiers(String obfuscatedProfileId) {
        mObfuscatedProfileId = obfuscatedProfileId;
    }

    public String getObfuscatedProfileId() {
        return mObfuscatedProfileId;
    }
}
