// Stand-in for the unserved io.techery.properratingbar (ProperRatingBar): a row of five star ticks,
// the first "rating" of them filled. The app binds it from layouts and calls setRating(int).
package io.techery.properratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ProperRatingBar extends View {

    private static final int TICK_COUNT = 5;

    private final Paint mFilledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private final int mTickSize;
    private final int mTickSpacing;
    private int mRating;

    public ProperRatingBar(Context context) {
        this(context, null);
    }

    public ProperRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProperRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mTickSize = (int) (18 * density);
        mTickSpacing = (int) (4 * density);
        mFilledPaint.setColor(Color.rgb(0xFF, 0xB3, 0x00));
        mEmptyPaint.setColor(Color.rgb(0xBD, 0xBD, 0xBD));
    }

    /** Fills the first rating ticks (kept between 0 and 5). */
    public void setRating(int rating) {
        mRating = Math.max(0, Math.min(TICK_COUNT, rating));
        setContentDescription(mRating + "/" + TICK_COUNT);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = TICK_COUNT * mTickSize + (TICK_COUNT - 1) * mTickSpacing + getPaddingLeft() + getPaddingRight();
        int height = mTickSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        float size = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(),
                (available - (TICK_COUNT - 1) * mTickSpacing) / TICK_COUNT);
        if (size <= 0) return;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < TICK_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + mTickSpacing);
            buildStar(left + size / 2f, top + size / 2f, size / 2f);
            canvas.drawPath(mStar, i < mRating ? mFilledPaint : mEmptyPaint);
        }
    }

    private void buildStar(float cx, float cy, float outer) {
        float inner = outer * 0.45f;
        mStar.reset();
        for (int i = 0; i < 10; i++) {
            double angle = -Math.PI / 2 + i * Math.PI / 5;
            float r = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) mStar.moveTo(x, y);
            else mStar.lineTo(x, y);
        }
        mStar.close();
    }
}
