package com.lanrenia.summer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import host.AppTest;

@RunWith(RobolectricTestRunner.class)
public class TracerootSDKTest extends AppTest {

    @Test
    public void tracerootWritesHopsAndReportsSuccess() throws Exception {
        TracerootSDK.addScriptListener(31);
        TracerootSDK.traceroot("127.0.0.1");
        // ping runs on AsyncTask threads; the report comes 30 s (looper time) after the last hop
        for (int i = 0; i < 1000 && !printed().contains("lua#31 <- success"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(printed(), printed().contains("lua#31 <- success"));
        String log = new String(Files.readAllBytes(new File(activity.getFilesDir(), "log/trace.log").toPath()));
        assertTrue(log, log.matches("(?s).*\\(127\\.0\\.0\\.1\\) [0-9.E-]+ ms\n"));
    }
}
