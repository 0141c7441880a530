/*
 * Sends an event from native code and checks that Lua gets it as a JSON report with state and msg,
 * delivered to listener 41, the id registered last.
 */
package com.lanrenia.summer;

import static org.junit.Assert.assertTrue;

import com.prirebex.summer.food.ShakeSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppTest;

@RunWith(RobolectricTestRunner.class)
public class ShakeSDKTest extends AppTest {

    @Test
    public void sendEventToNativeReachesTheLuaListenerAddedLast() {
        ShakeSDK.addScriptListener(40);
        ShakeSDK.addScriptListener(41);
        ShakeSDK.sendEventToNative("shake", "3 times");
        idle();
        assertTrue(printed(), printed().contains("lua#41 <- {\"state\":\"shake\",\"msg\":\"3 times\"}"));
    }
}
