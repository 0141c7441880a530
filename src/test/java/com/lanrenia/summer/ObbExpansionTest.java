/*
 * Drives the expansion-file start through Lua calls and reads what the Lua listener is told from
 * the printed log. Both tests register a listener id, call StartGoogleObb, then wait for that id's
 * first report. With a main OBB file placed where Helpers expects it, the report is an uncompress
 * start for that file. Without the file, the download service is started and a state change
 * follows once the client binds to it.
 */
package com.lanrenia.summer;

import static org.junit.Assert.assertTrue;
import android.app.Activity;

import com.google.android.vending.expansion.downloader.Helpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.AppTest;

/** StartGoogleObb: the expansion file present, or downloaded by the download service. */
@RunWith(RobolectricTestRunner.class)
public class ObbExpansionTest extends AppTest {

    @Test
    public void presentObbIsUncompressed() throws Exception {
        Activity game = host.foreground();
        int versionCode = game.getPackageManager().getPackageInfo(game.getPackageName(), 0).versionCode;
        // The name has the form main.<versionCode>.<package>.obb, for example main.7.<package>.obb
        // for version code 7, and Helpers resolves it to the save directory.
        File obb = new File(Helpers.generateSaveFileName(game, "main." + versionCode + "." + game.getPackageName() + ".obb"));
        assertTrue(obb.getParentFile().isDirectory() || obb.getParentFile().mkdirs());
        // createNewFile returns false when the file already exists, so a file left over from
        // another run fails the test here.
        assertTrue(obb.createNewFile());
        try {
            host.lua("com.lanrenia.summer.ObbDownloader.addScriptListener", "54");
            host.lua("com.lanrenia.summer.ObbDownloader.StartGoogleObb", "");
            waitFor("lua#54 <- ");
            assertTrue(printed(), printed().contains("lua#54 <- {\"sourcePath\":\"" + obb.getPath()
                    + "\",\"state\":\"startUncompress\"}"));
        } finally {
            // Removed in finally so that the other test, which needs no expansion file, still
            // finds none.
            obb.delete();
        }
    }

    @Test
    public void missingObbDownloadEndsUnlicensed() throws Exception {
        host.lua("com.lanrenia.summer.ObbDownloader.addScriptListener", "55");
        host.lua("com.lanrenia.summer.ObbDownloader.StartGoogleObb", "");
        waitFor("lua#55 <- ");
        assertTrue(printed(), printed().contains("lua#55 <- {\"state\":\"startService\"}"));
        // the host ran the started download service; the client is bound to it at once
        waitFor("\"state\":\"stateChanged\"");
        assertTrue(printed(), printed().contains("lua#55 <- {\"newState\":\"15\",\"state\":\"stateChanged\"}"));
    }
}
