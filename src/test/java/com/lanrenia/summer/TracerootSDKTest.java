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
    public void eachTracerootAppendsItsHopsAndReportsSuccessToTheListenerAddedLast() throws Exception {
        File trace = new File(activity.getFilesDir(), "log/trace.log");
        TracerootSDK.addScriptListener(30);
        TracerootSDK.addScriptListener(31);
        String first = trace(trace);
        // The (?s) flag lets .* span lines, so only the final line has to match the hop pattern.
        assertTrue(first, first.matches("(?s).*\\(127\\.0\\.0\\.1\\) [0-9.E-]+ ms\n"));
        assertTrue(trace(trace).length() > first.length());
    }

    /** A traceroute to this machine; the log once Lua has been told. */
    private String trace(File log) throws Exception {
        int before = count("lua#31 <- success");
        TracerootSDK.traceroot("127.0.0.1");
        // ping runs on AsyncTask threads; the report comes 30 s (looper time) after the last hop
        for (int i = 0; i < 1000 && count("lua#31 <- success") == before; i++) {
            // The 1000 passes allow up to 100 s of looper time, which is more than the 30 s the
            // report waits for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(printed(), count("lua#31 <- success") > before);
        return new String(Files.readAllBytes(log.toPath()));
    }
}
