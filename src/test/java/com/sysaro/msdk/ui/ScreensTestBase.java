/*
 * Base for SDK screen tests: each test starts the app afresh, waits for the app config, and
 * re-registers the Lua listener so that reports go to id 61. The helpers drive screens through
 * host taps and typing. They read results from the printed log and from screen dumps. Several
 * helpers first advance main-looper time, so that click guards with time windows let the next tap
 * or call through. register builds on code(), which reads the printed verification code for a mail
 * or phone.
 */
package com.sysaro.msdk.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrenia.summer.SummerPaySDK;
import com.sysaro.msdk.util.FTUtil;

import org.junit.Before;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.AppTest;

/**
 * The app started anew on the test host with a Lua listener, and what the stand-ins print (Lua
 * calls, mailed codes).
 */
public abstract class ScreensTestBase extends AppTest {
    /**
     * Prefix for Lua calls into SummerPaySDK; tests append the method name to it.
     */
    protected static final String SDK = "com.lanrenia.summer.SummerPaySDK.";
    /**
     * Start of a login success report to listener 61; tests count it to tell how many logins went
     * through.
     */
    protected static final String LOGIN_SUCCESS = "lua#61 <- {\"sign\"";
    /**
     * Static so that mail addresses stay distinct across test instances in the same JVM.
     */
    private static int sAccounts;

    @Before
    @Override
    public void startApp() throws Exception {
        super.startApp();
        // Waits up to 50 times 100 ms for the config, because the tests read it, and sets up the
        // listeners only after that.
        for (int i = 0; i < 50 && FTUtil.getAppConfigEntity() == null; i++) {
            host.waitMs(100);
        }
        // Clears any listener already registered, so only the two added below remain.
        host.lua(SDK + "removeScriptListener", "");
        // the game adds its listener anew, twice in one frame; the one added last gets the callbacks
        SummerPaySDK.addScriptListener(60);
        host.lua(SDK + "addScriptListener", "61");
    }

    /** Runs the app until the screens shown since the call hold every text, for at most 5 s. */
    protected void assertOnScreen(String... texts) {
        // Screen dumps are accumulated. A text shown only briefly, such as a toast, still counts
        // if any dump since the call held it.
        StringBuilder seen = new StringBuilder();
        String screen = "";
        for (int i = 0; i < 50; i++) {
            screen = host.screen();
            seen.append(screen);
            boolean all = true;
            for (String text : texts) {
                all &= seen.indexOf(text) >= 0;
            }
            if (all) {
                return;
            }
            host.waitMs(100);
        }
        // The failure message shows only the last screen dump.
        fail(String.join(", ", texts) + " not in\n" + screen);
    }

    /** Taps a button a second time, past the 1 s in which NoDoubleClickUtils ignores it. */
    protected void retap(String idName) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.tap(idName);
    }

    /** The code the server stand-in last sent to the terminal, as its mail would bring it. */
    protected String code(String terminal) {
        waitFor("verification code for " + terminal + " ");
        // The last match wins, so after several requests for the same terminal the newest code is
        // returned; the scene digit is ignored.
        Matcher m = Pattern.compile("verification code for " + Pattern.quote(terminal) + " \\(scene \\d\\): (\\d{6})").matcher(printed());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** The game's login call, 2.5 s on: past the 1.5 s in which MainMiddleRelative ignores another. */
    protected void userLogin() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        host.lua(SDK + "userLogin", "");
    }

    /** The game's login, through the user agreement to the multi-way login view. */
    protected void openMultiWayLogin() throws Exception {
        userLogin();
        assertOnScreen("ft_btn_agree");
        host.tap("ft_btn_agree");
    }

    /** Registers a new mail account from the multi-way login view; returns the mail. */
    protected String register() {
        String mail = "u" + (++sAccounts) + System.nanoTime() % 1000 + "@mail.tw";
        host.tap("ft_tv_register_account");
        host.type("ft_et_register_account", mail);
        host.type("ft_et_register_password", "secret12");
        host.tap("ft_tv_register_obtain_code");
        host.type("ft_et_register_code", code(mail));
        int before = count(LOGIN_SUCCESS);
        host.tap("ft_btn_register_enter");
        // Waits up to 5 s for one more login success. It does not fail if none comes, and leaves
        // that check to the callers.
        for (int i = 0; i < 50 && count(LOGIN_SUCCESS) == before; i++) {
            host.waitMs(100);
        }
        return mail;
    }
}
