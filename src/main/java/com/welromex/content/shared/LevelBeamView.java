/*
 * Draws one translucent vertical bar per depth level. setLevel stores the level and asks for a new
 * measure and draw, onMeasure sizes the width to exactly that many beam slots, and onDraw paints
 * the slots left to right with falling opacity.
 */
package com.welromex.content.shared;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Marks the depth of a row in a tree list: one thin vertical beam per level, level 0 having one
 * beam, each deeper level one more beam to the right, each in a lighter shade.
 */
public class LevelBeamView extends View {

    private static final int BEAM_COLOR = Color.rgb(0x3F, 0x51, 0xB5);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Beam width and gap are 3 dp and 6 dp, turned into pixels once at construction.
     */
    private final float mBeamWidth;
    private final float mBeamGap;
    private int mLevel;

    public LevelBeamView(Context context) {
        this(context, null);
    }

    public LevelBeamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBeamWidth = 3 * density;
        mBeamGap = 6 * density;
    }

    /**
     * Negative levels are stored as 0. The width depends on the level, so a change needs a new
     * layout as well as a redraw.
     */
    public void setLevel(int level) {
        if (mLevel != level) {
            mLevel = Math.max(0, level);
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each level takes one slot of beam plus gap. At level 2 on a density-2 screen, that is 3
        // × (6 + 12) = 54 px plus horizontal padding.
        int wanted = (int) Math.ceil((mLevel + 1) * (mBeamWidth + mBeamGap)) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Starting half a gap in centres each beam in its slot.
        float left = getPaddingLeft() + mBeamGap / 2;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i <= mLevel; i++) {
            // Opacity drops by 50 per level, with a floor of 60: 255, 205, 155, 105, then 60 from
            // level 4 on.
            int alpha = Math.max(60, 255 - i * 50);
            // setColor resets the alpha to the colour's own opaque value, so setAlpha must come
            // after it.
            mPaint.setColor(BEAM_COLOR);
            mPaint.setAlpha(alpha);
            canvas.drawRect(left, top, left + mBeamWidth, bottom, mPaint);
            left += mBeamWidth + mBeamGap;
        }
    }
}
