/*
 * Starts the game through Host and checks three things AppActivity sets up: sensor portrait
 * orientation, the keep-screen-on window flag, and the SDK's middle layout as the last child of
 * the content view, which is drawn above the game's own views.
 */
package com.talnora.twszqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.sysaro.msdk.SYSARO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startsTheGameWithTheSdkOverlay() {
        Activity game = Host.start().foreground();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, game.getRequestedOrientation());
        assertNotEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ViewGroup content = game.findViewById(android.R.id.content);
        assertSame(SYSARO.getInstance().getMiddleRelative(), content.getChildAt(content.getChildCount() - 1));
    }
}
