// Stand-in for the unserved com.elyeproj.loaderviewlibrary (LoaderImageView): an ImageView that
// shows a pulsing grey box while it has no image; resetLoader() brings the box back until an
// image is set.
package com.elyeproj.loaderviewlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LoaderImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoaderImageView(Context context) {
        this(context, null);
    }

    public LoaderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoaderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the loading box again until the next image. */
    public void resetLoader() {
        if (getDrawable() != null) setImageDrawable(null);
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            super.onDraw(canvas);
            return;
        }
        float pulse = (SystemClock.uptimeMillis() % 1200) / 1200f;
        int grey = (int) (0xD8 + 0x18 * Math.sin(2 * Math.PI * pulse));
        mPaint.setColor(Color.rgb(grey, grey, grey));
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom(), mPaint);
        postInvalidateOnAnimation();
    }
}
