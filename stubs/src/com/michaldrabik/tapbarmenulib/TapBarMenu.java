// Stand-in for the unserved com.michaldrabik.tapbarmenulib (TapBarMenu): a horizontal bar whose
// child views (the menu items from the layout) show only while it is open; closed, it is a round
// button with a "+" mark. Written from the app's calls open(), close(), isOpened() and
// setOnClickListener (the app's click handler decides when to open or close it).
package com.michaldrabik.tapbarmenulib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class TapBarMenu extends LinearLayout {

    private static final long ANIMATION_MILLIS = 200;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mButtonSize;
    private boolean mOpened;

    public TapBarMenu(Context context) {
        this(context, null);
    }

    public TapBarMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapBarMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mButtonSize = (int) (56 * density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);
        setMinimumWidth(mButtonSize);
        setMinimumHeight(mButtonSize);
        mBackgroundPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        mIconPaint.setColor(Color.WHITE);
        mIconPaint.setStrokeWidth(3 * density);
        mIconPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Items added while the menu is closed stay hidden until it opens. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (!mOpened) child.setVisibility(GONE);
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void open() {
        if (mOpened) return;
        mOpened = true;
        showItems(true, true);
        invalidate();
    }

    public void close() {
        if (!mOpened) return;
        mOpened = false;
        showItems(false, true);
        invalidate();
    }

    private void showItems(boolean show, boolean animate) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.animate().cancel();
            if (show) {
                child.setVisibility(VISIBLE);
                child.setAlpha(animate ? 0f : 1f);
                if (animate) child.animate().alpha(1f).setDuration(ANIMATION_MILLIS);
            } else {
                child.setVisibility(GONE);
                child.setAlpha(1f);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (mOpened) {
            mRect.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(mRect, radius, radius, mBackgroundPaint);
        } else {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            canvas.drawCircle(cx, cy, radius, mBackgroundPaint);
            float arm = radius * 0.4f;
            canvas.drawLine(cx - arm, cy, cx + arm, cy, mIconPaint);
            canvas.drawLine(cx, cy - arm, cx, cy + arm, mIconPaint);
        }
        super.onDraw(canvas);
    }
}
