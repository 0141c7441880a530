/*
 * Wraps a view's click listener so clicks reach the given BaseRelative's onClick at most once per
 * cooldown window. The two overloads differ only in whether the window is the fixed SPACE_TIME or
 * a caller-given number of milliseconds.
 */
package com.sysaro.msdk.preventClick;

import android.os.Handler;
import android.view.View;

import com.sysaro.msdk.ui.relative.BaseRelative;

/**
 * 对平台的点击事件包装处理
 */
public class NoDoubleClickUtils {
    /**
     * Default cooldown in milliseconds, used by the two-argument overload.
     */
    private static final long SPACE_TIME = 1000;

    static public void setOnClickListener(final BaseRelative relative, View view) {
        // A one-element array lets the listener and the delayed Runnable share one mutable flag.
        // Each call creates its own flag, so wrapped views don't block each other.
        final boolean[] isAnimate = {false};

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (isAnimate[0]) {
                    return;
                }
                isAnimate[0] = true;
                relative.onClick(v);
                // new Handler() binds to the calling thread's looper, the UI thread that delivers
                // clicks, so the reset runs on the thread that reads the flag. For example, taps
                // at 0 ms and 600 ms give one onClick, and a tap at 1100 ms gives another.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isAnimate[0] = false;
                    }
                }, SPACE_TIME);
            }
        });
    }

    /**
     * Same guard, with the cooldown in milliseconds passed straight to postDelayed.
     */
    static public void setOnClickListener(final BaseRelative relative, View view, final int time) {
        final boolean[] isAnimate = {false};

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (isAnimate[0]) {
                    return;
                }
                isAnimate[0] = true;
                relative.onClick(v);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isAnimate[0] = false;
                    }
                }, time);
            }
        });
    }

}
