/*
 * An ImageButton that draws its content description centred over its image in 12sp white text;
 * with no description it draws only the image.
 */
package com.sysaro.msdk.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * An image button that writes its content description over its image, for the SDK's buttons
 * whose art is a plain placeholder.
 */
public class WordImageButton extends ImageButton {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Converted from sp, so the text size follows the display density and the user's font
        // scale.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word != null) {
            // Centres the text's middle vertically. Ascent is negative, so with a height of 100,
            // an ascent of -28 and a descent of 7, the baseline is 50 + 10.5 = 60.5.
            float y = getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
            canvas.drawText(word.toString(), getWidth() / 2f, y, mPaint);
        }
    }
}
