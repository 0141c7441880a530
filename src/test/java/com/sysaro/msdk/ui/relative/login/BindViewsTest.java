/*
 * Opens bindAccount's views either through host.sdk or directly, with the first argument choosing
 * the view: 1 opens the guest bind, 3 the identity bind, and 2 the pay bind carrying pay data.
 * Each test works through phone login, mail codes or identity fields, and checks the toast for
 * each refused input. Afterwards it reads the stored user from FTUtil. The first test also wraps
 * the game's callback in a proxy to record the bind reports.
 */
package com.sysaro.msdk.ui.relative.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eclipsesource.json.Json;
import com.sysaro.msdk.BFTSDK;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.callback.SYSAROCallback;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.ui.ScreensTestBase;
import com.sysaro.msdk.util.FTUtil;
import com.talnora.twszqy.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** bindAccount's views: account bind by phone login, forced mail bind, identity bind, pay bind. */
@RunWith(RobolectricTestRunner.class)
public class BindViewsTest extends ScreensTestBase {
    /**
     * Random values keep phone numbers and mails new for the server from run to run.
     */
    private final Random random = new Random();

    /** From the bind view, a quick login with a new phone number. */
    private String phoneLogin() {
        // Always 11 digits: 139 followed by a number from 10000000 to 99999999.
        String phone = "139" + (10000000 + random.nextInt(90000000));
        host.tap("ft_bind_account_quick_login");
        // Enter is tapped before any number is typed, to get the empty-number toast.
        host.tap("ft_btn_phone_login_enter");
        assertOnScreen("toast \"請輸入手機號碼\"");
        host.type("ft_et_phone_login_phone", phone);
        host.tap("ft_tv_phone_login_obtain_code");
        host.type("ft_et_phone_login_code", code(phone));
        // retap, because enter was tapped moments before and a second tap within 1 s is ignored.
        retap("ft_btn_phone_login_enter");
        return phone;
    }

    @Test
    public void guestBindLogsInByPhoneAndBindsTheForcedMailWithItsCode() throws Exception {
        // what the game's callback is told of the bind
        List<String> binds = new ArrayList<>();
        // The callback field is declared on BFTSDK and read from the SYSARO instance through
        // reflection.
        Field callback = BFTSDK.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        SYSAROCallback game = (SYSAROCallback) callback.get(SYSARO.getInstance());
        // The proxy records every bindAccountSuccess argument and forwards every call to the
        // game's own callback, so the game still receives them all.
        callback.set(SYSARO.getInstance(), Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SYSAROCallback.class}, (proxy, method, args) -> {
            if (method.getName().equals("bindAccountSuccess")) binds.add((String) args[0]);
            return method.invoke(game, args);
        }));
        host.sdk("bindAccount", "1 0");
        assertOnScreen("ft_bind_guest_login_descr TextView \"您目前以遊客身分遊戲", "ft_bind_account_close_btn");
        String phone = phoneLogin();
        assertOnScreen("toast \"驗證碼已傳送到您的手機\"", "ft_et_bind_mail_username");
        assertFalse(host.screen().contains("ft_bind_mail_close_btn")); // forced

        String mail = "bind.mail." + random.nextInt(1000) + "@example.com";
        host.type("ft_et_bind_mail_username", mail);
        host.tap("ft_btn_bind_mail_enter");
        assertOnScreen("toast \"請輸入驗證碼\"");
        host.tap("ft_tv_bind_mail_obtain_code");
        String code = code(mail);
        // Changes only the last digit, 0 to 1 and anything else to 0. For example, 123450 becomes
        // 123451, so the code is wrong by exactly one digit.
        host.type("ft_et_bind_mail_code", code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        retap("ft_btn_bind_mail_enter");
        assertOnScreen("toast \"驗證碼錯誤\"");
        host.type("ft_et_bind_mail_code", code);
        retap("ft_btn_bind_mail_enter");
        assertOnScreen("toast \"信箱綁定成功！\"");
        assertTrue(host.foreground() instanceof AppActivity);
        UserEntity user = FTUtil.getUserEntity();
        assertEquals(phone, user.getPhone());
        assertEquals(mail, user.getEmail());
        // Exactly one bind report, for the mail bind.
        assertEquals(1, binds.size());
        assertTrue(binds.get(0), binds.get(0).contains("\"type\":\"bindAcount\",\"state\":true"));
    }

    @Test
    public void storedUserWithoutRealNameBindsTheIdentity() throws Exception {
        openMultiWayLogin();
        register();
        // The open id is taken from getZeroUserEntity after register and passed after the view
        // number.
        String openId = FTUtil.getZeroUserEntity().getOpenId();
        host.sdk("bindAccount", "3 " + openId);
        host.tap("ft_btn_identity_bind_enter");
        assertOnScreen("toast \"請輸入真實姓名\"");
        host.type("ft_et_identity_bind_name", "王小明");
        // This 18-character number is refused by the format check; the next one, ending in X, is
        // accepted.
        host.type("ft_et_identity_bind_number", "110105194912310021");
        retap("ft_btn_identity_bind_enter");
        assertOnScreen("toast \"身分證字號格式不正確\"");
        host.type("ft_et_identity_bind_number", "11010519491231002X");
        retap("ft_btn_identity_bind_enter");
        // The identity bind returns to the game activity when it is done; the loop waits up to 5 s
        // for that.
        for (int i = 0; i < 50 && !(host.foreground() instanceof AppActivity); i++) {
            host.waitMs(100);
        }
        assertEquals(1, FTUtil.getUserEntity().getHasRealAuth());
        assertEquals("11010519491231002X", FTUtil.getZeroUserEntity().getIdentityNo());
    }

    @Test
    public void payBindResumesThePayAfterTheBind() throws Exception {
        FTUtil.getAppConfigEntity().setForceBindPhone(0); // a phone account may pay without a mail
        // Called directly on the middle relative with the pay data, which the test later finds in
        // the Lua report.
        SYSARO.getInstance().getMiddleRelative().bindAccount(2, "0", Json.object().add("payData",
                Json.object().add("productId", "gem_60").add("orderId", "order-77").add("amount", 30)));
        host.pump();
        assertOnScreen("ft_bind_guest_login_descr TextView \"儲值前請先綁定帳號");
        phoneLogin();
        // After the phone login the pay resumes, and its report to listener 61 carries the same
        // order id.
        waitFor("order-77");
        assertTrue(printed(), printed().contains("lua#61 <- ") && printed().contains("\"orderId\":\"order-77\""));
    }
}
