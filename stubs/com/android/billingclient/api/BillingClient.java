/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api), with only what
 * GooglePayManager calls. The stand-in store sells every product asked for by a non-empty id; its
 * details carry only the product id and type, as it has no price list. A purchase ends unpaid: the
 * flow answers USER_CANCELED, unless a test has called setStandInPaid(true); then the product is
 * bought under a new purchase token and owned until consumed. Owned purchases are kept for the
 * process, as the store keeps them for the account. Answers come on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static boolean sPaid;
    private static final List<Purchase> sOwned = new ArrayList<>();
    private final PurchasesUpdatedListener mListener;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /** Tests only: whether the purchases that follow are paid. */
    public static void setStandInPaid(boolean paid) {
        sPaid = paid;
    }

    /**
     * The context is ignored, and build() accepts a null listener, whereas the library's build()
     * throws when no listener was set.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Setup always succeeds with OK on the next turn of the main looper, and the connection never
     * drops; the library can report a failed setup or later call onBillingServiceDisconnected.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        mReady = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult state = state();
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (!sku.isEmpty()) {
                details.add(new SkuDetails(sku, params.getSkuType()));
            }
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(state, mReady ? details : null);
            }
        });
    }

    /**
     * The activity is ignored and no purchase screen opens; when connected, OK is returned at once
     * and the outcome is posted to the main looper.
     */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!mReady) {
            return state();
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (!sPaid) {
                    mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED,
                            "the stand-in store took no payment"), null);
                    return;
                }
                Purchase purchase = new Purchase(params.getSkuDetails().getSku(), UUID.randomUUID().toString(),
                        params.getObfuscatedProfileId());
                synchronized (sOwned) {
                    sOwned.add(purchase);
                }
                mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                        Collections.singletonList(purchase));
            }
        });
        return state();
    }

    /**
     * Consuming works even when not connected and answers OK for any token, owned or not; the
     * library answers SERVICE_DISCONNECTED or ITEM_NOT_OWNED in those cases.
     */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        synchronized (sOwned) {
            sOwned.removeIf(p -> p.getPurchaseToken().equals(params.getPurchaseToken()));
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.getPurchaseToken());
            }
        });
    }

    /**
     * skuType is ignored and every owned purchase is returned whatever type was asked for, unlike
     * the library, which filters by type.
     */
    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final BillingResult state = state();
        final List<Purchase> owned;
        synchronized (sOwned) {
            owned = mReady ? new ArrayList<>(sOwned) : new ArrayList<Purchase>();
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(state, owned);
            }
        });
    }

    private BillingResult state() {
        return mReady ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }
}
