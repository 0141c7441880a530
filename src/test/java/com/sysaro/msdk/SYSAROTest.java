/*
 * Waits for SDK start-up to load the app config and for the launch event to reach the event
 * collector. It then checks the config's login and pay ways, AppsFlyer tracking, and the channel
 * stored by activate. Both waits poll in 25 ms steps up to 200 times, about 5 s. The later asserts
 * fail if either wait ran out first.
 */
package com.sysaro.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.util.FTUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppTest;

@RunWith(RobolectricTestRunner.class)
public class SYSAROTest extends AppTest {

    @Test
    public void initLoadsTheConfigActivateStoresTheChannelAndTheLaunchReachesTheCollector() {
        for (int i = 0; i < 200 && (FTUtil.getAppConfigEntity() == null
                || !printed().contains("event collector: accepted")); i++) {
            host.waitMs(25);
        }
        AppConfigEntity config = FTUtil.getAppConfigEntity();
        assertNotNull(config.getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_FB));
        assertFalse(config.getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_GOOGLE).getConfig().getClientId().isEmpty());
        assertNotNull(config.getPayWay(AppConfigEntity.PayType.PAY_WAY_GOOGLE));
        assertTrue(printed().contains("event collector: accepted 0-001 launch_game"));
        assertFalse(SYSARO.getInstance().getAppFlyerId().isEmpty()); // the config starts AppsFlyer
        // The JSON string of event values is printed back as a map of the same keys and values.
        SYSARO.getInstance().trackAppFlyerEvent("af_purchase", "{\"af_revenue\":4.99,\"af_content_id\":\"gem_60\"}");
        assertTrue(printed(), printed().contains("AppsFlyer: event af_purchase {af_revenue=4.99, af_content_id=gem_60}"));

        SYSARO.getInstance().activate(activity);
        // activate finishes in the background; this loop waits until getIsFirst turns false before
        // the channel is read.
        for (int i = 0; i < 200 && FTUtil.getIsFirst(activity); i++) host.waitMs(25);
        assertEquals("100", FTUtil.getChannel(activity)); // the stand-in's channel of this app
    }
}
