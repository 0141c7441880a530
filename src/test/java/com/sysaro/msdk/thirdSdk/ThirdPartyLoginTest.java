/*
 * Logs in with Facebook and Google from the multi-way login view. host.result answers the started
 * sign-in screen with the given extras, and the login report reaches Lua listener 61. The Facebook
 * test first closes an earlier login screen, then checks that exactly one login success follows.
 */
package com.sysaro.msdk.thirdSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysaro.msdk.ui.ScreensTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Facebook and Google login from the multi-way login view, answered on the sign-in stand-ins' screens. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest extends ScreensTestBase {

    /**
     * The agreement box is ticked before the third-party button is tapped; without the tick, the
     * view only shows a toast.
     */
    private void tapLogin(String button) throws Exception {
        openMultiWayLogin();
        host.tap("ft_re_btn_mutil_login_agreement");
        host.tap(button);
    }

    /**
     * Arguments alternate key and value. An odd count would read past the end of the array and
     * throw.
     */
    private static Map<String, String> answer(String... keyValues) {
        Map<String, String> extras = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            extras.put(keyValues[i], keyValues[i + 1]);
        }
        return extras;
    }

    @Test
    public void facebookLoginReachesLuaOnceAfterAnEarlierLoginScreenClosed() throws Exception {
        openMultiWayLogin();
        host.back();
        userLogin(); // the agreement was agreed to: straight to the multi-way login
        host.tap("ft_re_btn_mutil_login_agreement");
        host.tap("ft_fb_login_btn");
        host.result(true, answer("user_id", "fb-1001", "token", "fb-token-1", "name", "Ann",
                "token_for_business", "biz-1001"));
        waitFor(LOGIN_SUCCESS);
        // The extra second gives a second login report time to appear, so the count of exactly one
        // means something.
        host.waitMs(1000);
        assertEquals(printed(), 1, count(LOGIN_SUCCESS));
        assertTrue(printed(), printed().contains("\"type\":\"login\",\"state\":\"success\""));
    }

    @Test
    public void googleLoginReachesLua() throws Exception {
        tapLogin("ft_google_login_btn");
        host.result(true, answer("id", "g-2002", "id_token", "g-id-token-2", "email", "bo@example.com"));
        waitFor(LOGIN_SUCCESS);
        assertTrue(printed(), printed().contains(LOGIN_SUCCESS));
    }
}
