/* Stand-in for Google Play Billing's SkuDetailsParams (com.android.billingclient.api). */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    private final List<String> mSkus;
    private final String mSkuType;

    private SkuDetailsParams(List<String> skus, String skuType) {
        mSkus = skus;
        mSkuType = skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return mSkus;
    }

    public String getSkuType() {
        return mSkuType;
    }

    public static class Builder {
        private List<String> mSkus = new ArrayList<>();
        private String mSkuType;

        public Builder setSkusList(List<String> skus) {
            mSkus = new ArrayList<>(skus);
            return this;
        }

        public Builder setType(String type) {
            mSkuType = type;
            return this;
        }

        /**
         * Play Billing's build throws when the type or list is unset, but nothing is checked here.
         */
        public SkuDetailsParams build() {
            return new SkuDetailsParams(mSkus, mSkuType);
        }
    }
}
