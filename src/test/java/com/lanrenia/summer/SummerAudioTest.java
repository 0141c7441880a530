package com.lanrenia.summer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.AppTest;

@RunWith(RobolectricTestRunner.class)
public class SummerAudioTest extends AppTest {

    @Test
    public void recordingAndPlayingAreReportedToLua() {
        SummerAudio.addScriptListener(21);
        SummerAudio.startRecording();
        idle();
        Matcher started = Pattern.compile("lua#21 <- \\{\"code\":201,\"state\":\"start\",\"path\":\"([^\"]+\\.amr)\"}").matcher(printed());
        assertTrue(printed(), started.find());
        SummerAudio.stopRecording();
        idle();
        assertTrue(printed(), printed().contains("lua#21 <- {\"code\":200,\"interval\":1500,\"state\":\"stop\",\"path\":\"" + started.group(1) + "\"}"));
        SummerAudio.playAudioWithFileName(started.group(1));
        idle();
        assertTrue(printed(), printed().contains("lua#21 <- {\"code\":601,\"state\":\"playing\"}"));
        int stopped = count("\"code\":600");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(printed(), count("\"code\":600") > stopped);
    }
}
