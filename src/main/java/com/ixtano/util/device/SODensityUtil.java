/*
 * Converts dp to pixels at the screen density, rounded to nearest: 10 dp at density 2.75 gives 28.
 */
package com.ixtano.util.device;

import android.content.Context;

public class SODensityUtil {

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
