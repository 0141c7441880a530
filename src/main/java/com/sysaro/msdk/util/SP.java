/*
 * Static wrappers over SharedPreferences: each call opens the named file in private mode and reads
 * or writes one key, so callers pass the file and key every time. A null context throws.
 */
package com.sysaro.msdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file name and key.
 */
public class SP {

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String file, String key, String def) {
        // Returns def when the key is missing; a key stored with another type throws
        // ClassCastException, as with every getter here.
        return sp(context, file).getString(key, def);
    }

    public static void putString(Context context, String file, String key, String value) {
        // apply() updates memory at once and writes to disk in the background without reporting
        // failure, as do all the writers here.
        sp(context, file).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String file, String key, boolean def) {
        return sp(context, file).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        sp(context, file).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String file, String key, int def) {
        return sp(context, file).getInt(key, def);
    }

    public static void putInt(Context context, String file, String key, int value) {
        sp(context, file).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String file, String key, long def) {
        return sp(context, file).getLong(key, def);
    }

    public static void putLong(Context context, String file, String key, long value) {
        sp(context, file).edit().putLong(key, value).apply();
    }

    public static void remove(Context context, String file, String key) {
        // Removing a missing key does nothing; later reads return their default.
        sp(context, file).edit().remove(key).apply();
    }
}
