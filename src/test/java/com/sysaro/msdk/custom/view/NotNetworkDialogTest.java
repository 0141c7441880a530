/*
 * Asks for a registration code with the network turned off and checks the retry dialog. It then
 * turns the network on and taps retry. The retried request arriving shows as the printed
 * verification code for the same mail.
 */
package com.sysaro.msdk.custom.view;

import static org.junit.Assert.assertTrue;

import com.sysaro.msdk.ui.ScreensTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A request made offline asks to retry; the retry, once online, sends it. */
@RunWith(RobolectricTestRunner.class)
public class NotNetworkDialogTest extends ScreensTestBase {

    @Test
    public void offlineRequestIsSentByTheRetry() throws Exception {
        openMultiWayLogin();
        host.tap("ft_tv_register_account");
        host.type("ft_et_register_account", "offline@mail.tw");
        // The network is turned off only after typing, so the register view was opened while still
        // online.
        host.net(false);
        host.tap("ft_tv_register_obtain_code");
        assertOnScreen("dialog FTDialog", "xp_tv_dialog_content TextView \"網路未連線，請檢查網路設定\"", "xp_btn_dialog_confirm Button \"重試\"");
        host.net(true);
        host.tap("xp_btn_dialog_confirm");
        waitFor("verification code for offline@mail.tw");
        assertTrue(printed().contains("verification code for offline@mail.tw"));
    }
}
