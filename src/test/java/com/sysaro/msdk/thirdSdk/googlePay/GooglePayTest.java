/*
 * Pays through efunPay with the billing client set to complete or not complete the purchase, then
 * checks the pay report to listener 61. A paid order goes to the server's verify. The verify needs
 * a logged-in user and refuses an order id it has already seen. A fresh random order id therefore
 * keeps each run independent.
 */
package com.sysaro.msdk.thirdSdk.googlePay;

import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.sysaro.msdk.ui.ScreensTestBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** efunPay through Google Play billing (the stand-in store) and the server's verify. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest extends ScreensTestBase {

    /**
     * Resets the static paid flag so the next test starts unpaid.
     */
    @After
    public void unpaid() {
        BillingClient.setStandInPaid(false);
    }

    /**
     * Returns the whole log once listener 61 has one more report, or after 50 waits of 100 ms,
     * about 5 s; the callers check the log for the expected report.
     */
    private String pay(String orderId) throws Exception {
        int before = count("lua#61 <- ");
        host.lua(SDK + "efunPay", "{\"amount\":\"60\",\"productId\":\"gem.60\",\"productName\":\"60 gems\","
                + "\"property\":\"" + orderId + "\"}");
        for (int i = 0; i < 50 && count("lua#61 <- ") == before; i++) {
            host.waitMs(100);
        }
        return printed();
    }

    @Test
    public void unpaidPurchaseIsCancelled() throws Exception {
        assertTrue(printed(), pay("order-unpaid").contains("lua#61 <- {\"type\":\"pay\",\"state\":\"cancel\","
                + "\"orderId\":\"order-unpaid\",\"productId\":\"gem.60\"}"));
    }

    @Test
    public void paidPurchaseIsVerifiedOnceByTheServerForTheLoggedInUser() throws Exception {
        BillingClient.setStandInPaid(true);
        // A random id keeps the success check and the repeat-refusal check apart from orders made
        // in earlier runs.
        String orderId = "order-" + UUID.randomUUID();
        // before a login there is no valid token: the server refuses to verify
        assertTrue(printed(), pay("early-" + orderId).contains("lua#61 <- {\"type\":\"pay\",\"state\":\"failure\",\"orderId\":\"early-"
                + orderId + "\",\"productId\":\"gem.60\",\"message\":\"登入已失效，請重新登入\"}"));
        openMultiWayLogin();
        register();
        assertTrue(printed(), pay(orderId).contains("lua#61 <- {\"type\":\"pay\",\"state\":\"success\",\"orderId\":\""
                + orderId + "\",\"productId\":\"gem.60\"}"));
        // the same order paid again is refused by the server
        assertTrue(printed(), pay(orderId).contains("lua#61 <- {\"type\":\"pay\",\"state\":\"failure\",\"orderId\":\""
                + orderId + "\",\"productId\":\"gem.60\",\"message\":"));
    }
}
