/*
 * Watches one EditText and, after every edit, sets its sp size and typeface by whether it is
 * empty, so hint and typed text can look different. The constructor registers the watcher and at
 * once applies the state for the text already present.
 */
package com.sysaro.msdk.ui;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * Gives an input field one size and style (Typeface.NORMAL, BOLD...) while it shows its hint and
 * another while it holds text.
 */
public class TextViewChange implements TextWatcher {

    EditText mEditText;
    int mHintSize;
    int mTextSize;
    int mHintStyle;
    int mTextStyle;

    /**
     * @param hintSize  sp while empty
     * @param textSize  sp while holding text
     * @param hintStyle typeface style while empty
     * @param textStyle typeface style while holding text
     */
    public TextViewChange(EditText editText, int hintSize, int textSize, int hintStyle, int textStyle) {
        mEditText = editText;
        mHintSize = hintSize;
        mTextSize = textSize;
        mHintStyle = hintStyle;
        mTextStyle = textStyle;
        editText.addTextChangedListener(this);
        // Without this call, a field that starts with text would keep its layout style until the
        // first edit.
        afterTextChanged(editText.getText());
    }

    /** 最多可输入的字符数 */
    public void setMaxLength(int maxLength) {
        // Replaces every filter already set on the field, so any filter added before this call is
        // dropped.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean empty = s == null || s.length() == 0;
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, empty ? mHintSize : mTextSize);
        mEditText.setTypeface(Typeface.defaultFromStyle(empty ? mHintStyle : mTextStyle));
    }
}
