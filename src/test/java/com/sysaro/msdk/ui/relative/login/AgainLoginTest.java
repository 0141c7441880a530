/*
 * Registers two mail accounts, then switches and deletes them in the again-login account list. It
 * then ages the remaining login past 60 days, so that entering falls back to the account login
 * view. There an empty account, a wrong password and the right password are tried in turn. retap
 * waits out the double-click guard between attempts, and the third login success shows that the
 * password login worked.
 */
package com.sysaro.msdk.ui.relative.login;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.ui.ScreensTestBase;
import com.sysaro.msdk.util.FTUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The again-login view's account list, and an expired login sent to the account login view,
 * which logs in with the password.
 */
@RunWith(RobolectricTestRunner.class)
public class AgainLoginTest extends ScreensTestBase {

    @Test
    public void switchesAndDeletesAccountsAndAnExpiredLoginGoesToAccountLogin() throws Exception {
        openMultiWayLogin();
        String first = register();
        userLogin();
        // Other-account login leads back to the register view, so the second account is a new one
        // too.
        host.tap("ft_tv_again_other_account_login");
        String second = register();
        assertEquals(2, count(LOGIN_SUCCESS));

        userLogin();
        assertOnScreen("ft_tv_again_login_username TextView \"" + second.substring(0, 2) + "***@mail.tw\"");
        // Opens the stored account list. Position 0 holds the newest account and position 1 the
        // first, as the click on 1 and the delete of 0 show.
        host.tap("ft_layout_ch_btn_again_account_select");
        ListView list = (ListView) host.view("ft_list_again_account_user");
        // The item view is built from the adapter because the click handler takes a view; position
        // 1 is passed with row id 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertOnScreen("ft_tv_again_login_username TextView \"" + first.substring(0, 2) + "***@mail.tw\"");
        // Deleting the newest account leaves the first one, which is shown.
        list.getAdapter().getView(0, null, list).findViewById(list.getResources()
                .getIdentifier("ft_tv_item_user_delete", "id", list.getContext().getPackageName())).performClick();
        // Pumped so that the delete reaches the stored list before the list is counted.
        host.pump();
        assertEquals(1, FTUtil.getUserEntityList().size());
        assertOnScreen("ft_tv_again_login_username TextView \"" + first.substring(0, 2) + "***@mail.tw\"");

        // A login older than 60 days fails without asking the server.
        UserEntity user = FTUtil.getZeroUserEntity();
        // The timestamp is in seconds: 61 × 86400 = 5,270,400 s before now, one day past the
        // 60-day limit.
        user.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000 - 61L * 24 * 3600));
        host.tap("ft_btn_again_login_enter");
        assertOnScreen("toast \"帳號登入已失效，請重新登入\"", "ft_et_account_login_account EditText \"" + first + "\"");

        // A single space counts as no account, as the toast shows.
        host.type("ft_et_account_login_account", " ");
        host.tap("ft_btn_account_login_enter");
        assertOnScreen("toast \"請輸入帳號\"");
        host.type("ft_et_account_login_account", first);
        // A wrong password; the account was registered with secret12.
        host.type("ft_et_account_login_password", "secret13");
        retap("ft_btn_account_login_enter");
        assertOnScreen("toast \"帳號或密碼錯誤\"");
        host.type("ft_et_account_login_password", "secret12");
        retap("ft_btn_account_login_enter");
        for (int i = 0; i < 50 && count(LOGIN_SUCCESS) < 3; i++) {
            host.waitMs(100);
        }
        assertEquals(3, count(LOGIN_SUCCESS));
        assertEquals(first, FTUtil.getUserEntity().getEmail());
    }
}
