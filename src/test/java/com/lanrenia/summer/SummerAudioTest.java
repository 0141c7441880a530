/*
 * Exercises recording and playback through SummerAudio and reads each step's JSON report to
 * listener 21 or 22 from the printed log. The first test takes the .amr path out of the start
 * report and reuses it for the stop check and for playback. The second test removes external
 * storage and makes the media player throw IOException for chosen sources. Its reports then show
 * what is still sent when files cannot be read.
 */
package com.lanrenia.summer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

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
        // The capture group keeps the recorded path, so the later steps work on whatever file name
        // the start chose.
        Matcher started = Pattern.compile("lua#21 <- \\{\"code\":201,\"state\":\"start\",\"path\":\"([^\"]+\\.amr)\"}").matcher(printed());
        assertTrue(printed(), started.find());
        SummerAudio.stopRecording();
        idle();
        // With a readable file, the stop report carries interval 1500 and the same path as the
        // start report.
        assertTrue(printed(), printed().contains("lua#21 <- {\"code\":200,\"interval\":1500,\"state\":\"stop\",\"path\":\"" + started.group(1) + "\"}"));
        SummerAudio.playAudioWithFileName(started.group(1));
        idle();
        assertTrue(printed(), printed().contains("lua#21 <- {\"code\":601,\"state\":\"playing\"}"));
        // The count is taken before the looper advance, so a higher count after it can only come
        // from a code-600 report sent once 2 s of looper time had passed.
        int stopped = count("\"code\":600");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(printed(), count("\"code\":600") > stopped);
    }

    @Test
    public void noExternalStorageAndFilesThatCannotBeReadLeaveRecordingAndPlayingWorking() {
        SummerAudio.addScriptListener(22);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN); // no external files dir
        SummerAudio.startRecording();
        idle();
        // This pattern does not require the .amr suffix, so any path the start reports matches.
        Matcher started = Pattern.compile("lua#22 <- \\{\"code\":201,\"state\":\"start\",\"path\":\"([^\"]+)\"}").matcher(printed());
        assertTrue(printed(), started.find());
        // Registered before stopRecording, so reading the recorded file fails during the stop, and
        // the report then shows interval 0.
        ShadowMediaPlayer.addException(DataSource.toDataSource(started.group(1)), new IOException("unreadable"));
        SummerAudio.stopRecording();
        idle();
        assertTrue(printed(), printed().contains("lua#22 <- {\"code\":200,\"interval\":0,"));
        String missing = new File(activity.getFilesDir(), "missing.amr").getPath();
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new IOException("missing"));
        SummerAudio.playAudioWithFileName(missing);
        idle();
        // voice.amr has no registered exception, and the assert allows exactly one playing report
        // across both playback calls.
        SummerAudio.playAudioWithFileName(new File(activity.getFilesDir(), "voice.amr").getPath());
        idle();
        assertTrue(printed(), count("lua#22 <- {\"code\":601") == 1);
    }
}
