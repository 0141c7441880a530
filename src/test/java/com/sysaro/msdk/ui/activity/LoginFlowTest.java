package com.sysaro.msdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.ui.ScreensTestBase;
import com.sysaro.msdk.util.FTUtil;
import com.talnora.twszqy.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new user registers, gets the welcome, and enters again through the again-login view. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends ScreensTestBase {

    @Test
    public void registeredUserIsWelcomedAndLogsInAgain() throws Exception {
        openMultiWayLogin();
        String mail = register();
        // Exactly one login success, because registering logs the user in once.
        assertEquals(1, count(LOGIN_SUCCESS));
        assertTrue(printed().contains("\"openId\":\"" + FTUtil.getUserEntity().getOpenId() + "\""));
        assertTrue(host.foreground() instanceof AppActivity);
        String shown = mail.substring(0, 2) + "***@mail.tw";
        assertOnScreen("ft_tv_welcome_login TextView \"" + shown + "，歡迎回來！\"");
        userLogin(); // 2 s after the login, the welcome is gone
        assertNull(SYSARO.getInstance().getMiddleRelative().getBaseRelativeByViewName("WELCOME_LOGIN"));
        assertOnScreen("ft_tv_again_login_username TextView \"" + shown + "\"");
        host.tap("ft_btn_again_login_enter");
        // The again-login enter logs the stored user in without registering again; the loop waits
        // up to 5 s for the second report.
        for (int i = 0; i < 50 && count(LOGIN_SUCCESS) < 2; i++) {
            host.waitMs(100);
        }
        assertEquals(2, count(LOGIN_SUCCESS));
        assertTrue(host.foreground() instanceof AppActivity);

        // A logged-in user's scan opens its screen on the user agreement.
        host.sdk("scanCode", "");
        assertOnScreen("使用者協議 v1");
        assertTrue(host.foreground() instanceof ScanCodeActivity);
        host.tap("ft_close_btn");
        assertTrue(host.foreground() instanceof AppActivity);
    }
}
