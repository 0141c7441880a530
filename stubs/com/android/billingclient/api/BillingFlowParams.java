/*
 * Stand-in for Google Play Billing's BillingFlowParams (com.android.billingclient.api): the product
 * to buy and the obfuscated profile id the purchase carries back (GooglePayManager's order id).
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    private final SkuDetails mSkuDetails;
    private final String mObfuscatedProfileId;

    private BillingFlowParams(SkuDetails skuDetails, String obfuscatedProfileId) {
        mSkuDetails = skuDetails;
        mObfuscatedProfileId = obfuscatedProfileId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    SkuDetails getSkuDetails() {
        return mSkuDetails;
    }

    String getObfuscatedProfileId() {
        return mObfuscatedProfileId;
    }

    public static class Builder {
        private SkuDetails mSkuDetails;
        private String mObfuscatedProfileId;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mSkuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedProfileId(String obfuscatedProfileId) {
            mObfuscatedProfileId = obfuscatedProfileId;
            return this;
        }

        /**
         * Play Billing's build throws when no SkuDetails was set, but this stub does no check.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(mSkuDetails, mObfuscatedProfileId);
        }
    }
}
