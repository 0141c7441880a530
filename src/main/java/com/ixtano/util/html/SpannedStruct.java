/*
 * Pairs the parsed text, as a mutable SpannableString, with the span infos found while parsing,
 * and wires both to a TextView. addSpannedEvent sets the movement method, adds one ClickableSpan
 * per info through addClickEvent, and only then sets the text. Each ClickableSpan keeps its own
 * info, so the listener learns which stretch was tapped.
 */
package com.ixtano.util.html;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class SpannedStruct {
    public SpannableString spanned;
    public List<BaseSpanInfo> baseSpanInfos;

    public SpannedStruct(Spanned spanned, List<BaseSpanInfo> baseSpanInfos) {
        // The Spanned is wrapped in a SpannableString so click spans can be added to it.
        this.spanned = new SpannableString(spanned);
        this.baseSpanInfos = baseSpanInfos;
    }

    /**
     * Click spans must be attached before setText, because the TextView shows this SpannableString
     * as it is at that call.
     */
    public void addSpannedEvent(TextView textView, final SpannedStructClick spannedStructClick) {
       // ClickableSpan's default drawing uses this colour, so every tappable stretch is drawn blue
       // and underlined.
       textView.setLinkTextColor(Color.BLUE);
       // The movement method forwards taps on a ClickableSpan to its onClick.
       textView.setMovementMethod(new CustomLinkMovementMethod().setSpanProxy(ClickableSpan.class,
                new CustomLinkMovementMethod.SpanProxy() {
                    @Override
                    public void proxySpan(Object span, View widget) {
                        if (span instanceof ClickableSpan) {
                            ((ClickableSpan) span).onClick(widget);
                        }
                    }
                }));
       for (BaseSpanInfo baseSpanInfo : baseSpanInfos) {
           addClickEvent(baseSpanInfo, spannedStructClick);
       }
       textView.setText(spanned);
    }

    public void addClickEvent(final BaseSpanInfo baseSpanInfo, final SpannedStructClick spannedStructClick) {
        // EXCLUSIVE_INCLUSIVE lets the span grow over text inserted at its end. The offsets must
        // lie inside the text, or setSpan throws IndexOutOfBoundsException.
        spanned.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A null listener makes the spans inert instead of throwing.
                if (spannedStructClick == null) return;
                spannedStructClick.onClick(baseSpanInfo);
            }
        }, baseSpanInfo.startIndex, baseSpanInfo.endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }
}
