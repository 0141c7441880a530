/*
 * Shows a short toast from any thread by posting it to the activity's UI thread, and does nothing
 * for a null activity or empty text.
 */
package com.ixtano.util.toast;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixtano.util.common.SOCommonUtil;

/**
 * Short toasts, shown on the activity's UI thread whatever thread asks for them.
 */
public class SOToastUtil {

    public static void toastShow(final Activity activity, final String text) {
        if (activity == null || TextUtils.isEmpty(text)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The application context lets the toast outlive the activity without holding on
                // to it.
                Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void toastShow(Activity activity, int resId) {
        // Goes through the text overload, so an empty looked-up text is skipped too.
        toastShow(activity, SOCommonUtil.S(activity, resId));
    }
}
