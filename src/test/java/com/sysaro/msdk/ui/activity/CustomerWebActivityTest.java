/*
 * Calls connectCustomer through Lua and checks that the web activity now in front loaded exactly
 * the customer service URL from the app config. The activity is read straight after the call, with
 * no wait.
 */
package com.sysaro.msdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import com.sysaro.msdk.ui.ScreensTestBase;
import com.sysaro.msdk.util.FTUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerWebActivityTest extends ScreensTestBase {

    @Test
    public void customerServiceOpensThePageTheConfigNames() throws Exception {
        host.lua(SDK + "connectCustomer", "");
        CustomerWebActivity activity = (CustomerWebActivity) host.foreground();
        assertEquals(FTUtil.getAppConfigEntity().getCustomerService().getCsUrl(), shadowOf(activity.mWebView).getLastLoadedUrl());
    }
}
