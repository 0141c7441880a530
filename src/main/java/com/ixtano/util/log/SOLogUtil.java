/*
 * Wraps Log.i behind a debug flag; String.valueOf turns a null message into "null".
 */
package com.ixtano.util.log;

import android.util.Log;

public class SOLogUtil {

    /** Logs only while debug is on. */
    public static void i(String tag, String msg, boolean debug) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
