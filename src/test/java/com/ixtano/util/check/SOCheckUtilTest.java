/*
 * Robolectric tests that pin SOCheckUtil's input rules with boundary cases: phone, email and
 * account formats, password length and characters, ID numbers, age, login expiry and the
 * verify-code toast.
 */
package com.ixtano.util.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixtano.util.common.SOCommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SOCheckUtilTest {

    @Test
    public void accountRules() {
        assertTrue(SOCheckUtil.isMobileNO("13800000000"));
        assertFalse(SOCheckUtil.isMobileNO("23800000000"));
        // Ten digits, one short of a valid number.
        assertFalse(SOCheckUtil.isMobileNO("1380000000"));
        assertTrue(SOCheckUtil.isEmail("a.b+c@mail.example.com"));
        assertFalse(SOCheckUtil.isEmail("a@b"));
        assertTrue(SOCheckUtil.isPassAccount("abcd"));
        assertFalse(SOCheckUtil.isPassAccount("1abcd"));
        // Three letters fail while four pass, and a leading digit fails.
        assertFalse(SOCheckUtil.isPassAccount("abc"));
    }

    @Test
    public void passwordRules() {
        assertFalse(SOCheckUtil.checkPasswordLength("12345"));
        // 18 characters is accepted and 19 rejected, so 18 is the upper bound; 5 is too short.
        assertTrue(SOCheckUtil.checkPasswordLength("123456789012345678"));
        assertFalse(SOCheckUtil.checkPasswordLength("1234567890123456789"));
        // A full-width exclamation mark passes, but a space does not.
        assertTrue(SOCheckUtil.checkPasswordCharacter("abc！123"));
        assertFalse(SOCheckUtil.checkPasswordCharacter("abc 123"));
    }

    @Test
    public void idNumbersNeedADateAndTheChecksum() {
        assertTrue(SOCheckUtil.isIDNumber("11010519491231002X"));
        // The same number with the last character changed from X to 1: the date is still valid, so
        // only the checksum rejects it.
        assertFalse(SOCheckUtil.isIDNumber("110105194912310021"));
        assertTrue(SOCheckUtil.isIDNumber("110105491231002"));
        // The 15-digit form is accepted with date 491231 and rejected with month 13.
        assertFalse(SOCheckUtil.isIDNumber("110105491331002"));
    }

    @Test
    public void ageAndLoginOverdue() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The birth year follows the six-digit prefix with a January 1 birthday, so the age tracks
        // the current year: 17 is a minor, 19 is not.
        assertTrue(SOCheckUtil.isMinor("110105" + (year - 17) + "01010011"));
        assertFalse(SOCheckUtil.isMinor("110105" + (year - 19) + "01010011"));
        // checkLoginOverdue takes seconds; 60 days ago is overdue, 59 is not.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(SOCheckUtil.checkLoginOverdue(now - 60L * 24 * 3600));
        assertFalse(SOCheckUtil.checkLoginOverdue(now - 59L * 24 * 3600));
    }

    @Test
    public void aVerifyCodeOtherThanFourToSixDigitsIsToasted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SOCheckUtil.checkVerifyCode(activity, "123456"));
        assertFalse(SOCheckUtil.checkVerifyCode(activity, "12a4"));
        // Runs pending main-looper work before the latest toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals(SOCommonUtil.S(activity, "ft_tip_code_invalid"), ShadowToast.getTextOfLatestToast());
    }
}
