/*
 * Turns a count of elapsed seconds into a relative-time phrase, choosing the coarsest unit that
 * fits and filling its number into a localized pattern.
 */
package com.ixtano.util.time;

import android.content.Context;

import com.ixtano.util.common.SOCommonUtil;

import java.util.Locale;

public class TimeUtil {

    /** How long ago, for a number of seconds: just now, minutes, hours or days. */
    public static String formatDateTime(Context context, long seconds) {
        // Anything under a minute, including zero or negative values, is just now. Below this,
        // integer division truncates: 3700 seconds gives 1 hour and 119 gives 1 minute.
        if (seconds < 60) {
            return SOCommonUtil.S(context, "ft_time_just_now");
        }
        if (seconds < 60 * 60) {
            return ago(context, "ft_time_minutes_ago", seconds / 60);
        }
        if (seconds < 60 * 60 * 24) {
            return ago(context, "ft_time_hours_ago", seconds / (60 * 60));
        }
        return ago(context, "ft_time_days_ago", seconds / (60 * 60 * 24));
    }

    private static String ago(Context context, String name, long count) {
        // Locale.ROOT keeps the digits the same whatever the device locale; the looked-up pattern
        // needs a placeholder that takes a long.
        return String.format(Locale.ROOT, SOCommonUtil.S(context, name), count);
    }
}
