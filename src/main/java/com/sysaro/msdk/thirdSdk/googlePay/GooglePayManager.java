/*
 * Runs Google Play in-app purchases for the game. payGoogle looks up the product, starts the
 * purchase flow and remembers the order. The store's answer arrives in onPurchasesUpdated, which
 * sends each purchase to verify; there the server checks it, then the purchase is consumed and the
 * result reported. queryPurchases verifies again the purchases left unconsumed, queryProducts
 * lists products, and every store call first waits on whenReady for a connection.
 */
package com.sysaro.msdk.thirdSdk.googlePay;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.callback.SYSAROCallback;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.http.SOCallBack;
import com.ixtano.util.http.SOHttpConnection;
import com.ixtano.util.http.SORequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Google Play in-app purchases. A purchase carries the game's order id as its obfuscated profile
 * id; the server verifies it (GOOGLE_PAY_VERIFY) before it is consumed. Outcomes reach SYSARO's
 * callback as JSON: type "pay", state "success", "cancel" or "failure", orderId, productId and,
 * on a failure, message.
 */
public class GooglePayManager implements PurchasesUpdatedListener {
    /**
     * One shared instance, made by the first getInstance and cleared by onDestroy; its billing
     * client uses SYSARO's root activity as its context.
     */
    public static GooglePayManager instance;
    private BillingClient mBillingClient;
    /**
     * The order being paid, reported when the purchase flow ends without a purchase.
     */
    private String mOrderId = "";
    /**
     * Set together with mOrderId by payGoogle. A second payGoogle before the first flow ends
     * replaces both, so a cancel or failure is then reported under the newer order.
     */
    private String mProductId = "";

    public static GooglePayManager getInstance() {
        if (instance == null) {
            instance = new GooglePayManager();
        }
        return instance;
    }

    GooglePayManager() {
        // The manager itself is the purchases listener, so every purchase result of this client,
        // including ones the store delivers outside payGoogle, lands in onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(SYSARO.getInstance().getRootActivity()).setListener(this).build();
        // Connects right away, so the first pay or query may find the client ready; this task only
        // logs.
        whenReady(new Runnable() {
            @Override
            public void run() {
                Log.d("GooglePay", "billing connected: " + mBillingClient.isReady());
            }
        });
    }

    /**
     * Connects the billing client if needed, then runs task. After a failed connection the task
     * runs too: its billing call answers that the service is disconnected, and it reports that.
     */
    private void whenReady(final Runnable task) {
        if (mBillingClient.isReady()) {
            task.run();
            return;
        }
        // The task runs from onBillingSetupFinished whatever the result code. A later disconnect
        // runs nothing, so the next call reconnects through this same path.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                task.run();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * json: {"productId","orderId",...} as BFTSDK.pay builds it.
     */
    public void payGoogle(String json) {
        // Throws on text that is not a JSON object, before any state changes; missing keys become
        // empty strings.
        JsonObject order = Json.parse(json).asObject();
        mOrderId = order.getString("orderId", "");
        mProductId = order.getString("productId", "");
        // A local copy, so the response callback reports the order this call started even if
        // mOrderId changes in the meantime.
        final String orderId = mOrderId;
        final List<String> skus = Collections.singletonList(mProductId);
        querySkuDetails(skus, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (details == null || details.isEmpty()) {
                        report("failure", orderId, skus.get(0), "unknown product");
                        return;
                    }
                    BillingFlowParams flow = BillingFlowParams.newBuilder().setSkuDetails(details.get(0))
                            .setObfuscatedProfileId(orderId).build();
                    // The launch result replaces the query result, so the single check below
                    // reports either a failed query or a failed launch. A launched flow answers
                    // later in onPurchasesUpdated.
                    result = mBillingClient.launchBillingFlow(SYSARO.getInstance().getRootActivity(), flow);
                }
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    // Routed through onPurchasesUpdated, so these errors map to cancel or failure
                    // the same way a flow result does, using the remembered ids.
                    onPurchasesUpdated(result, null);
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // An OK result with a null purchase list falls to the last branch and is reported as a
        // failure.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Each purchase in the list is verified on its own and reported separately, under
                // the order id it carries rather than mOrderId.
                verify(purchase);
            }
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            report("cancel", mOrderId, mProductId, null);
        } else {
            report("failure", mOrderId, mProductId, result.getDebugMessage());
        }
    }

    /**
     * The server grants the order once; then the purchase is consumed, so it can be bought again.
     * A purchase the server did not verify stays unconsumed for queryPurchases to verify again.
     */
    private void verify(final Purchase purchase) {
        // The order id comes back from the purchase itself, so purchases found later by
        // queryPurchases still report the right order; only the first product id is used.
        final String orderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        final String productId = purchase.getSkus().get(0);
        Activity activity = SYSARO.getInstance().getRootActivity();
        // With no logged-in user, open_id and access_token are sent as empty strings.
        UserEntity user = FTUtil.getUserEntity();
        JsonObject params = FTUtil.getCommonParams(activity)
                .add("open_id", user == null ? "" : user.getOpenId())
                .add("access_token", user == null ? "" : user.getAccessToken())
                .add("order_id", orderId).add("product_id", productId)
                .add("purchase_token", purchase.getPurchaseToken());
        SOHttpConnection.post(activity, new SORequestParams(URLConf.PayURL.GOOGLE_PAY_VERIFY, params),
                new SOCallBack.SOCommonCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        JsonObject reply = Json.parse(data).asObject();
                        // A reply without errcode counts as -1, a failure; only 0 goes on to
                        // consuming.
                        if (reply.getInt("errcode", -1) != 0) {
                            report("failure", orderId, productId, reply.getString("errmsg", ""));
                            return;
                        }
                        ConsumeParams consume = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        // Success is reported whatever the consume result; a purchase whose
                        // consume fails stays unconsumed and comes back through queryPurchases.
                        mBillingClient.consumeAsync(consume, new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                                report("success", orderId, productId, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpError(Throwable ex, boolean isOnCallback) {
                        report("failure", orderId, productId, ex.toString());
                    }

                    @Override
                    public void onCodeError(SOCallBack.CodeErrorException ex) {
                        report("failure", orderId, productId, ex.getMessage());
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * ids: product ids, as a JSON array. Reports the products the store has
     * as {"type":"query","state":"success","products":[{"productId","type"},...]}.
     */
    public void queryProducts(String ids) {
        final List<String> skus = new ArrayList<>();
        // Throws on text that is not a JSON array of strings, before any store call is made.
        for (JsonValue id : Json.parse(ids).asArray()) {
            skus.add(id.asString());
        }
        querySkuDetails(skus, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
                // A failed query writes only a log line; querySucess is not called in that case.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.e("GooglePay", "product query failed: " + result.getDebugMessage());
                    return;
                }
                JsonArray products = Json.array();
                for (SkuDetails product : details) {
                    // Each product is added as the store's own JSON for it, parsed so that it
                    // nests as an object rather than a string.
                    products.add(Json.parse(product.getOriginalJson()));
                }
                SYSARO.getInstance().getCallback().querySucess(Json.object().add("type", "query")
                        .add("state", "success").add("products", products).toString());
            }
        });
    }

    /**
     * Hands the purchases not yet consumed (paid, but not verified by the server) to the verify.
     */
    public void queryPurchases() {
        whenReady(new Runnable() {
            @Override
            public void run() {
                mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                        // Each unconsumed purchase goes through the same verify path as a new one,
                        // so any the server accepts are consumed and reported through paySuccess.
                        for (Purchase purchase : purchases) {
                            verify(purchase);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared by both queries: INAPP type only, sent once the client is ready.
     */
    private void querySkuDetails(List<String> skus, final SkuDetailsResponseListener listener) {
        final SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus)
                .setType(BillingClient.SkuType.INAPP).build();
        whenReady(new Runnable() {
            @Override
            public void run() {
                mBillingClient.querySkuDetailsAsync(params, listener);
            }
        });
    }

    private void report(String state, String orderId, String productId, String message) {
        SYSAROCallback callback = SYSARO.getInstance().getCallback();
        // Without a game callback the outcome is dropped, though verify may already have consumed
        // the purchase.
        if (callback == null) {
            return;
        }
        JsonObject result = Json.object().add("type", "pay").add("state", state)
                .add("orderId", orderId).add("productId", productId);
        if (message != null) {
            result.add("message", message);
        }
        // Any state other than success or cancel goes to payFailure.
        if (state.equals("success")) {
            callback.paySuccess(result.toString());
        } else if (state.equals("cancel")) {
            callback.payCancel(result.toString());
        } else {
            callback.payFailure(result.toString());
        }
    }

    /**
     * Disconnects from the store; the next getInstance makes a new manager.
     */
    public void onDestroy() {
        mBillingClient.endConnection();
        // Clearing the field makes the next getInstance build and connect a fresh client.
        instance = null;
    }
}
