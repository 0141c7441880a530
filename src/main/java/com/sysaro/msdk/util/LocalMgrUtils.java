/*
 * Stores the chosen language code in SharedPreferences through SP, and turns it, or the device
 * locale when none is stored, into a Locale.
 */
package com.sysaro.msdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The SDK's language, as the game set it (e.g. "zh-tw"); the device's while none is set.
 */
public class LocalMgrUtils {

    private static final String FILE = "kwd_info";
    private static final String KEY = "ft_language";

    public static void saveLanguage(Context context, String lang) {
        if (context == null || TextUtils.isEmpty(lang)) {
            return;
        }
        // Saved lower-case under Locale.ROOT, so "zh-TW" is stored as "zh-tw" whatever the device
        // locale is; a null context or empty input keeps the old value.
        SP.putString(context, FILE, KEY, lang.toLowerCase(Locale.ROOT));
    }

    /** The code that was set, or the device's ("en-us"). */
    public static String getLanguage(Context context) {
        // A null context skips storage and falls back to the device locale.
        String lang = context == null ? "" : SP.getString(context, FILE, KEY, "");
        if (!lang.isEmpty()) {
            return lang;
        }
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // A locale with no country gives just the language, e.g. "en".
        return (locale.getLanguage() + (country.isEmpty() ? "" : "-" + country)).toLowerCase(Locale.ROOT);
    }

    /** "zh-tw" gives Traditional Chinese, "zh-cn" Simplified; "xx-yy" language xx, country yy. */
    public static Locale getSetLanguageLocale(Context context) {
        // Splits on '-' or '_' and uses at most two parts, so "zh-hant-tw" gives language zh and
        // country HANT.
        String[] parts = getLanguage(context).split("[-_]");
        if (parts.length > 1) {
            return new Locale(parts[0], parts[1].toUpperCase(Locale.ROOT));
        }
        return new Locale(parts[0]);
    }
}
