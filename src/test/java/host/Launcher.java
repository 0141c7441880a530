/*
 * Runs a command script against the app as a JUnit test, so that Robolectric sets up the Android
 * environment first. The script path comes from the script system property. Each line is echoed
 * with "> " and handed to Host; a failing command prints its cause with "! " and the script goes
 * on.
 */
package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts the app (./launch) and runs a script, one command a line, printing what the game and the
 * user see. Commands: lua CLASS.METHOD [ARGS], sdk METHOD [ARGS], screen, tap ID [N], type ID TEXT,
 * back, home (leave the app and come back), wait MS, result ok|cancel [KEY=VALUE...], alarm, net on|off. Lines starting with # are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        Host host = Host.start();
        try (BufferedReader script = new BufferedReader(new FileReader(System.getProperty("script")))) {
            String line;
            while ((line = script.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                try {
                    command(host, line);
                } catch (Exception e) {
                    // Failures inside a reflected call arrive wrapped, and the wrapped cause is
                    // what the app threw.
                    Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                    System.out.println("! " + cause);
                }
            }
        }
    }

    private static void command(Host host, String line) throws Exception {
        // At most three pieces: the command, the first argument and the rest kept whole, so "type
        // name hello world" types "hello world".
        String[] w = line.split("\\s+", 3);
        String rest = w.length > 2 ? w[2] : "";
        // A command given without its first argument fails on w[1], and that failure is printed as
        // an error line.
        switch (w[0]) {
            case "lua": {
                Object answer = host.lua(w[1], rest);
                // Void methods return null, so nothing is printed for them.
                if (answer != null) System.out.println("= " + answer);
                break;
            }
            case "sdk": {
                Object answer = host.sdk(w[1], rest);
                if (answer != null) System.out.println("= " + answer);
                break;
            }
            case "screen":
                System.out.print(host.screen());
                break;
            case "tap":
                host.tap(w[1], rest.isEmpty() ? 0 : Integer.parseInt(rest));
                break;
            case "type":
                host.type(w[1], rest);
                break;
            case "back":
                host.back();
                break;
            case "home":
                host.home();
                break;
            case "wait":
                host.waitMs(Long.parseLong(w[1]));
                break;
            case "result": {
                Map<String, String> extras = new LinkedHashMap<>();
                // Scans every word of the line for KEY=VALUE; eq > 0 skips words that start with
                // =, and values cannot hold spaces.
                for (String pair : line.split("\\s+")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) extras.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
                // Any word other than ok counts as cancel.
                host.result(w[1].equals("ok"), extras);
                break;
            }
            case "alarm":
                System.out.println("fired " + host.alarm());
                break;
            case "net":
                host.net(w[1].equals("on"));
                break;
            default:
                System.out.println("! unknown command " + w[0]);
        }
    }
}
