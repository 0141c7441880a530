/*
 * Walks the agreement screens. Refusing keeps the agreement up with a toast, agreeing opens the
 * multi-way login, and the third-party buttons wait until the box is ticked. The look-agreement
 * link opens the same agreement without an agree button. Its second link opens a second floor that
 * both close and agree return from.
 */
package com.sysaro.msdk.ui.relative.login;

import static org.junit.Assert.assertFalse;

import com.sysaro.msdk.ui.ScreensTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user agreement before the first login, the multi-way login and the agreement links. */
@RunWith(RobolectricTestRunner.class)
public class AgreementViewsTest extends ScreensTestBase {

    @Test
    public void refusedAgreementToastsAndTheLinksOpenTheAgreementAndItsSecondFloor() throws Exception {
        // Called directly rather than through userLogin, since this is the first login call and
        // there is no earlier one to wait out.
        host.lua(SDK + "userLogin", "");
        assertOnScreen("使用者協議 v1");
        host.tap("ft_btn_refuse");
        assertOnScreen("toast \"請閱讀並同意協議後再繼續遊戲\"", "ft_btn_agree");

        host.tap("ft_btn_agree");
        assertOnScreen("ft_tv_account_login", "ft_google_login_btn", "ft_fb_login_btn");
        // Third-party login waits for the ticked agreement.
        host.tap("ft_fb_login_btn");
        assertOnScreen("toast \"請先勾選同意使用者協議與隱私權政策\"");

        host.tap("ft_tv_mutil_login_look_agreement");
        assertOnScreen("使用者協議 v1");
        assertFalse(host.screen().contains("ft_btn_agree")); // read-only
        host.tap("ft_textview_agreement_two");
        assertOnScreen("ft_textview_second_floor_agreement_two", "隱私政策摘要");
        host.tap("ft_second_floor_close_btn");
        assertOnScreen("ft_textview_agreement_two");
        host.tap("ft_textview_agreement_two");
        assertOnScreen("ft_second_floor_agree_btn");
        host.tap("ft_second_floor_agree_btn");
        assertOnScreen("ft_textview_agreement_two");
        host.tap("ft_close_btn");
        assertOnScreen("ft_tv_mutil_login_look_agreement", "我已閱讀並同意《使用者協議》與《隱私權政策》");
    }
}
