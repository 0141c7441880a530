/*
 * Base class for app tests. Before each test it sends System.out into a buffer and starts the app
 * through Host, and after the test it puts the real stream back. Subclasses read that output,
 * count it or wait for it.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Pattern;

/** A test of the app started on the host, with what the stand-ins print (Lua calls, mailed codes, events). */
public abstract class AppTest {
    protected Host host;
    /** The game activity. */
    protected Activity activity;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream systemOut;

    @Before
    public void startApp() throws Exception {
        systemOut = System.out;
        System.setOut(new PrintStream(out, true));
        host = Host.start();
        activity = host.foreground();
    }

    @After
    public void restoreOut() {
        System.setOut(systemOut);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Everything printed since the app started. */
    protected String printed() {
        return out.toString();
    }

    /** How many times text has been printed since the app started. */
    protected int count(String text) {
        // The -1 limit keeps trailing empty pieces, so the number of pieces minus one is the
        // number of matches: "ab ab" split on "ab" gives three pieces, so the count is 2.
        return printed().split(Pattern.quote(text), -1).length - 1;
    }

    /** Runs the app until text is printed, for at most 5 s. */
    protected void waitFor(String text) {
        // Fifty steps of 100 ms each; the method returns quietly if the text never shows, so the
        // caller must assert it.
        for (int i = 0; i < 50 && !printed().contains(text); i++) {
            host.waitMs(100);
        }
    }
}
