/*
 * Checks that the account list FTUtil keeps survives being written to a file and read back. Two
 * accounts are saved one after another, and the raw file is checked for its version-tagged opening
 * and for the absence of the first token as plain text. The in-memory list is then dropped and
 * reloaded, and the order and fields are compared. FTUtil's list and config are static, so the
 * finally block puts back an empty list and the config found at the start.
 */
package com.sysaro.msdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.ixtano.util.file.SOFileUtil;
import com.sysaro.msdk.conf.SYSAROInfo;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FTUtilUserListTest {

    @Test
    public void theSavedAccountListSurvivesAReload() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FTUtil.loadConfig(activity);
        AppConfigEntity config = FTUtil.getAppConfigEntity();
        // UserEntity's JSON reads need_identity from the config.
        FTUtil.setAppConfigEntity(new AppConfigEntity());
        try {
            // Starts from an empty saved list, so accounts left by earlier tests cannot change the
            // count of 2.
            FTUtil.setUserEntityList(activity, new ArrayList<UserEntity>());
            FTUtil.saveUserEntityList(activity, JSON.parseObject("{\"open_id\":\"1001\",\"access_token\":\"tok-first\","
                    + "\"timestamp\":\"5\",\"email\":\"a@b.cc\",\"channel\":\"0\"}", UserEntity.class));
            FTUtil.saveUserEntityList(activity, JSON.parseObject("{\"open_id\":\"1002\",\"access_token\":\"tok-second\","
                    + "\"timestamp\":\"6\",\"channel\":\"4\",\"nickname\":\"Fb\"}", UserEntity.class));
            String file = SOFileUtil.readFile(SOFileUtil.obtainFilePath(activity, "sysgem", "qq_acc.info"));
            assertTrue(file.startsWith("log_msg:[" + SYSAROInfo.SDK_VERSION + "]"));
            assertFalse(file.contains("tok-first"));

            FTUtil.setUserEntityList(activity, null); // in memory only: a null list is not written
            // Only a reload from the file can refill the list, since the null set above was not
            // written.
            FTUtil.loadUserList(activity);

            List<UserEntity> list = FTUtil.getUserEntityList();
            assertEquals(2, list.size());
            // The account saved last comes back first, and its channel is read back through
            // getLoginWay.
            assertEquals("1002", list.get(0).getOpenId());
            assertEquals("4", list.get(0).getLoginWay());
            assertEquals("tok-first", list.get(1).getAccessToken());
            assertEquals("a@b.cc", list.get(1).getEmail());
        } finally {
            FTUtil.setUserEntityList(activity, new ArrayList<UserEntity>());
            FTUtil.setAppConfigEntity(config);
        }
    }
}
