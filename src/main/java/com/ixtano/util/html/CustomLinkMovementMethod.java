/*
 * Intercepts touches on a TextView's spannable text. On press it selects the span of the chosen
 * class under the finger, and on release it hands that span to the proxy. A touch anywhere else
 * clears the selection and falls back to LinkMovementMethod. Until setSpanProxy is called, every
 * event goes straight to the default handling.
 */
package com.ixtano.util.html;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A LinkMovementMethod that hands a tap on a span of the chosen class to a SpanProxy.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {

    public interface SpanProxy {
        void proxySpan(Object span, View widget);
    }

    private Class<?> mSpanClass;
    private SpanProxy mSpanProxy;

    public CustomLinkMovementMethod setSpanProxy(Class<?> spanClass, SpanProxy proxy) {
        mSpanClass = spanClass;
        mSpanProxy = proxy;
        return this;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (mSpanProxy != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)) {
            // Removes padding and adds scroll to turn the touch point into layout coordinates,
            // then maps it to a line and to a character offset on that line.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            Object[] spans = buffer.getSpans(off, off, mSpanClass);
            // When several matching spans cover the offset, only the first one is used.
            if (spans.length > 0) {
                if (action == MotionEvent.ACTION_UP) {
                    mSpanProxy.proxySpan(spans[0], widget);
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]));
                }
                return true;
            }
            Selection.removeSelection(buffer);
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
