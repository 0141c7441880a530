/* Stand-in for Google Play Billing's Purchase (com.android.billingclient.api): a paid product. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public class Purchase {
    private final String mSku;
    private final String mPurchaseToken;
    private final AccountIdentifiers mAccountIdentifiers;

    Purchase(String sku, String purchaseToken, String obfuscatedProfileId) {
        mSku = sku;
        mPurchaseToken = purchaseToken;
        mAccountIdentifiers = new AccountIdentifiers(obfuscatedProfileId);
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(mSku));
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    /**
     * Never null here, even without a profile id, unlike Play Billing, which gives null then.
     */
    public AccountIdentifiers getAccountIdentifiers() {
        return mAccountIdentifiers;
    }
}
