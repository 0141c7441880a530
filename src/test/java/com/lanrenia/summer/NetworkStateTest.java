/*
 * Checks the no-network dialog through AppTest's host: going offline shows it, retrying while
 * still offline closes it and shows a new one, and coming back online closes that one.
 */
package com.lanrenia.summer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import host.AppTest;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateTest extends AppTest {

    @Test
    public void losingTheNetworkShowsTheDialogRetryShowsItAgainAndGettingItBackClosesIt() {
        host.net(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("无网络", shadowOf(dialog).getTitle().toString());
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // button2 is AlertDialog's negative button; tapping it closes this dialog, so the latest
        // dialog is fetched again below.
        host.tap("button2"); // 重试, still offline
        assertFalse(dialog.isShowing());
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        host.net(true);
        assertFalse(dialog.isShowing());
    }
}
