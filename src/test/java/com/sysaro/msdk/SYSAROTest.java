package com.sysaro.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.util.FTUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SYSAROTest {

    @Test
    public void initLoadsTheConfigActivateStoresTheChannelAndTheLaunchReachesTheCollector() {
        PrintStream systemOut = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            FTUtil.setAppConfigEntity(null);
            Host host = Host.start();
            for (int i = 0; i < 200 && (FTUtil.getAppConfigEntity() == null
                    || !printed.toString().contains("event collector: accepted")); i++) {
                host.waitMs(25);
            }
            AppConfigEntity config = FTUtil.getAppConfigEntity();
            assertNotNull(config.getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_FB));
            assertFalse(config.getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_GOOGLE).getConfig().getClientId().isEmpty());
            assertNotNull(config.getPayWay(AppConfigEntity.PayType.PAY_WAY_GOOGLE));
            assertTrue(printed.toString().contains("event collector: accepted 0-001 launch_game"));

            Activity game = host.foreground();
            SYSARO.getInstance().activate(game);
            for (int i = 0; i < 200 && FTUtil.getIsFirst(game); i++) host.waitMs(25);
            assertEquals("100", FTUtil.getChannel(game)); // the stand-in's channel of this app
        } finally {
            System.setOut(systemOut);
        }
    }
}
