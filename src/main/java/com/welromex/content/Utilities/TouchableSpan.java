package com.welromex.content.Utilities;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A link inside a text, in its own colour and without underline. While pressed it takes the
 * pressed text and background colours. The click itself is written by the user of the span.
 */
public abstract class TouchableSpan extends ClickableSpan {

    private final int mNormalTextColor;
    private final int mPressedTextColor;
    private final int mPressedBackgroundColor;
    private boolean mIsPressed;

    public TouchableSpan(int normalTextColor, int pressedTextColor, int pressedBackgroundColor) {
        mNormalTextColor = normalTextColor;
        mPressedTextColor = pressedTextColor;
        mPressedBackgroundColor = pressedBackgroundColor;
    }

    public void setPressed(boolean isPressed) {
        mIsPressed = isPressed;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
        textPaint.bgColor = mIsPressed ? mPressedBackgroundColor : 0;
        textPaint.setUnderlineText(false);
    }
}
