/* Stand-in for Google Play Billing's SkuDetails (com.android.billingclient.api): a product on sale. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String mSku;
    private final String mType;

    SkuDetails(String sku, String type) {
        mSku = sku;
        mType = type;
    }

    public String getSku() {
        return mSku;
    }

    /** The product as JSON: productId and type. */
    public String getOriginalJson() {
        // Play Billing adds price and title to this JSON; this stub doesn't.
        try {
            return new JSONObject().put("productId", mSku).put("type", mType).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
