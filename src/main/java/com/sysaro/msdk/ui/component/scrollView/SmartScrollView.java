/*
 * Acts only in onScrollChanged, after the ScrollView has moved; with no listener or no child it
 * makes no call.
 */
package com.sysaro.msdk.ui.component.scrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when the content has been scrolled to the top or to the
 * bottom.
 */
public class SmartScrollView extends ScrollView {

    public interface ISmartScrollChangedListener {
        void onScrolledToTop();

        void onScrolledToBottom();
    }

    ISmartScrollChangedListener mListener;

    public SmartScrollView(Context context) {
        super(context);
    }

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Holds a single listener: a new one replaces the old, and null stops the calls.
     */
    public void setScanScrollChangedListener(ISmartScrollChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener == null || getChildCount() == 0) {
            return;
        }
        // Only the first child's height is compared. Example: with a 1500 px child in a 500 px
        // view, a top offset of 1000 counts as the bottom.
        if (t == 0) {
            mListener.onScrolledToTop();
        } else if (t + getHeight() >= getChildAt(0).getHeight()) {
            mListener.onScrolledToBottom();
        }
    }
}
