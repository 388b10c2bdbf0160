/*
 * setStar clamps the rating and redraws. onMeasure asks for five 16 dp squares plus padding.
 * onDraw fits five equal square cells into the padded area, rebuilding one star outline per cell,
 * painting it in the empty colour, then painting the filled share under a clip.
 */
package com.welromex.content.shared;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A read-only row of five stars showing a rating from 0 to 5; a fraction fills that part of a
 * star.
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;
    private static final int FILL_COLOR = Color.rgb(0xFF, 0xC1, 0x07);
    private static final int EMPTY_COLOR = Color.rgb(0xDD, 0xDD, 0xDD);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();
    private float mStar;

    public RatingBar(Context context) {
        super(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStar(float star) {
        // For example, 7 becomes 5 and -1 becomes 0.
        mStar = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int starSize = (int) (16 * getResources().getDisplayMetrics().density);
        int wantedWidth = starSize * STAR_COUNT + getPaddingLeft() + getPaddingRight();
        int wantedHeight = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Cells stay square, at the smaller of a fifth of the width and the full height. Stars
        // start at the left padding, so spare width stays at the right.
        float size = Math.min(width / STAR_COUNT, height);
        if (size <= 0) return;
        float top = getPaddingTop() + (height - size) / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * size;
            buildStar(left, top, size);
            mPaint.setColor(EMPTY_COLOR);
            canvas.drawPath(mStarPath, mPaint);
            // For a rating of 3.5: stars 0 to 2 get 1, star 3 gets 0.5, and star 4 gets 0 (clamped
            // from -0.5).
            float fill = Math.max(0, Math.min(1, mStar - i));
            if (fill > 0) {
                int save = canvas.save();
                // The clip keeps the left fraction of the cell's width, so a half star is filled
                // by width, not by area.
                canvas.clipRect(left, top, left + size * fill, top + size);
                mPaint.setColor(FILL_COLOR);
                canvas.drawPath(mStarPath, mPaint);
                canvas.restoreToCount(save);
            }
        }
    }

    /**
     * Ten points 36° apart, starting straight up, alternate between the outer radius (48% of the
     * cell) and the inner one (45% of the outer).
     */
    private void buildStar(float left, float top, float size) {
        mStarPath.reset();
        float cx = left + size / 2;
        // The top point sits a full radius above the centre but the lowest points only about 0.81
        // of it below. Moving the centre down 5% of the cell evens the margins to about 0.07 and
        // 0.06 of the size.
        float cy = top + size / 2 + size * 0.05f;
        float outer = size * 0.48f;
        float inner = outer * 0.45f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.toRadians(-90 + k * 36);
            float r = (k % 2 == 0) ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) mStarPath.moveTo(x, y);
            else mStarPath.lineTo(x, y);
        }
        mStarPath.close();
    }
}
