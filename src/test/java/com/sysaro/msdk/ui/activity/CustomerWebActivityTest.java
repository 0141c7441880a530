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
    public void customerServiceOpensItsPage() throws Exception {
        String url = "http://127.0.0.1:18931/agreement/1";
        FTUtil.getAppConfigEntity().getCustomerService().setCsUrl(url);
        host.lua(SDK + "connectCustomer", "");
        CustomerWebActivity activity = (CustomerWebActivity) host.foreground();
        assertEquals(url, shadowOf(activity.mWebView).getLastLoadedUrl());
    }
}
