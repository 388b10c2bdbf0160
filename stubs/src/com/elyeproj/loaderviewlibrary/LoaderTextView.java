// Stand-in for the unserved com.elyeproj.loaderviewlibrary (LoaderTextView): a TextView that shows a
// pulsing grey bar in place of its text while it has none; resetLoader() brings the bar back until
// a non-empty text is set.
package com.elyeproj.loaderviewlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class LoaderTextView extends TextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoaderTextView(Context context) {
        this(context, null);
    }

    public LoaderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LoaderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the loading bar again until the next non-empty text. */
    public void resetLoader() {
        if (!TextUtils.isEmpty(getText())) setText("");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!TextUtils.isEmpty(getText())) {
            super.onDraw(canvas);
            return;
        }
        float pulse = (SystemClock.uptimeMillis() % 1200) / 1200f;
        int grey = (int) (0xD8 + 0x18 * Math.sin(2 * Math.PI * pulse));
        mPaint.setColor(Color.rgb(grey, grey, grey));
        float lineHeight = Math.max(getLineHeight(), getTextSize());
        float top = getPaddingTop() + Math.max(0, (getHeight() - getPaddingTop() - getPaddingBottom() - lineHeight) / 2f);
        canvas.drawRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + lineHeight, mPaint);
        postInvalidateOnAnimation();
    }
}
