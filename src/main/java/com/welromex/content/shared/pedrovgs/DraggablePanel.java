/*
 * Two numbers drive the whole look: mOffset (0 maximized, 1 minimized) and mHorizontalDrag
 * (sideways pixels while minimized). applyOffset turns them into scale, translation and alpha of
 * the two child frames after layout, on each drag step and on each animator frame. A touch begins
 * in startTracking, checkDragStart chooses vertical or sideways dragging, drag moves the numbers,
 * and release settles on minimize, maximize or closeTo. Callers set the fragment manager and both
 * fragments before initializeView.
 */
package com.welromex.content.shared.pedrovgs;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Two fragments stacked like a video screen: the top one (a player, 16:9) over the bottom one
 * (details). Dragging the top view down shrinks it to half size in the bottom-right corner and
 * fades the bottom view out (minimized); dragging it up or tapping it while small brings it back
 * (maximized). While minimized, throwing it sideways closes the panel to that side. While
 * minimized, touches outside the small view go to the views beneath. The listener is the one set,
 * or else the hosting activity when it is a DraggableListener.
 */
public class DraggablePanel extends FrameLayout {

    /**
     * At offset 1 the top view is drawn at half its width and height.
     */
    private static final float MINIMIZED_SCALE = 0.5f;
    private static final long ANIMATION_MS = 250;

    private FragmentManager mFragmentManager;
    private Fragment mTopFragment;
    private Fragment mBottomFragment;
    private FrameLayout mTopView;
    private FrameLayout mBottomView;
    private DraggableListener mListener;

    /**
     * Runs from 0 to 1; drag clamps it and animateTo moves it.
     */
    private float mOffset;
    private float mHorizontalDrag;
    private ValueAnimator mAnimator;
    private final int mTouchSlop;
    /**
     * 8 dp in pixels, e.g. 24 at density 3; the gap kept between the minimized view and the right
     * and bottom edges.
     */
    private final int mMargin;

    /**
     * mDownOffset makes a drag relative to where the panel was at touch down, so grabbing a
     * half-minimized panel continues from there.
     */
    private float mDownX, mDownY, mDownOffset;
    private boolean mTrackingTop;
    private boolean mDragging;
    private boolean mHorizontal;

    public DraggablePanel(Context context) {
        this(context, null);
    }

    public DraggablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMargin = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void setTopFragment(Fragment topFragment) {
        mTopFragment = topFragment;
    }

    public void setBottomFragment(Fragment bottomFragment) {
        mBottomFragment = bottomFragment;
    }

    public void initializeView() {
        // The frames are created only once; a second call only swaps the fragments. The bottom
        // frame is added first so the top frame draws above it, and each frame gets a generated id
        // because the fragment transaction finds its container by id.
        if (mTopView == null) {
            mBottomView = new FrameLayout(getContext());
            mBottomView.setId(View.generateViewId());
            mTopView = new FrameLayout(getContext());
            mTopView.setId(View.generateViewId());
            addView(mBottomView);
            addView(mTopView);
        }
        // The listener falls back to the hosting context only when none was set.
        if (mListener == null && getContext() instanceof DraggableListener) {
            mListener = (DraggableListener) getContext();
        }
        if (mFragmentManager != null) {
            mFragmentManager.beginTransaction()
                    .replace(mTopView.getId(), mTopFragment)
                    .replace(mBottomView.getId(), mBottomFragment)
                    .commit();
        }
    }

    public void maximize() {
        // The panel is made visible first, so that a panel hidden by closeTo can be brought back.
        setVisibility(VISIBLE);
        // Clearing the sideways drag snaps a short sideways throw back to the corner.
        mHorizontalDrag = 0;
        animateTo(0f, () -> {
            if (mListener != null) mListener.onMaximized();
        });
    }

    public void minimize() {
        mHorizontalDrag = 0;
        animateTo(1f, () -> {
            if (mListener != null) mListener.onMinimized();
        });
    }

    private int topHeight() {
        return getMeasuredWidth() * 9 / 16;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Width 1080 gives a 607-pixel top frame (integer division); the bottom frame gets the
        // rest of the height, never below 0.
        int top = width * 9 / 16;
        if (mTopView != null) {
            mTopView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(top, MeasureSpec.EXACTLY));
            mBottomView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - top), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mTopView == null) return;
        int width = right - left;
        int topHeight = topHeight();
        mTopView.layout(0, 0, width, topHeight);
        mBottomView.layout(0, topHeight, width, bottom - top);
        // Transforms are applied again so that they follow the new size.
        applyOffset();
    }

    private void applyOffset() {
        if (mTopView == null) return;
        int width = getWidth();
        int topHeight = topHeight();
        // Example: width 1080, height 1920, margin 24 gives topHeight 607 and travel 1289; at
        // offset 1 the scale is 0.5, the view moves down 1289 and left 24, and with the pivot at
        // the bottom-right corner it ends 24 pixels from the right and bottom edges. At offset 0.5
        // the scale is 0.75.
        float scale = 1f - mOffset * (1f - MINIMIZED_SCALE);
        float travel = Math.max(0, getHeight() - topHeight - mMargin);
        mTopView.setPivotX(width);
        mTopView.setPivotY(topHeight);
        mTopView.setScaleX(scale);
        mTopView.setScaleY(scale);
        mTopView.setTranslationY(mOffset * travel);
        mTopView.setTranslationX(-mOffset * mMargin + mHorizontalDrag);
        // The top view fades as it is dragged sideways: 270 pixels on a 1080-wide panel gives
        // alpha 0.5.
        mTopView.setAlpha(1f - Math.min(1f, Math.abs(mHorizontalDrag) / Math.max(1, width / 2f)));
        mBottomView.setTranslationY(mOffset * travel);
        mBottomView.setAlpha(1f - mOffset);
        // The bottom view is made invisible only when fully minimized, so it stops drawing behind
        // the small view.
        mBottomView.setVisibility(mOffset >= 1f ? INVISIBLE : VISIBLE);
    }

    private void animateTo(float target, Runnable end) {
        if (mAnimator != null) mAnimator.cancel();
        // Starts from the current offset, so an interrupted animation or drag continues smoothly.
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(ANIMATION_MS);
        mAnimator.addUpdateListener(animation -> {
            mOffset = (float) animation.getAnimatedValue();
            applyOffset();
        });
        mAnimator.addListener(endUnlessCancelled(end));
        mAnimator.start();
    }

    private void closeTo(final boolean left) {
        if (mAnimator != null) mAnimator.cancel();
        // Slides from the current drag to a full width off that side.
        mAnimator = ValueAnimator.ofFloat(mHorizontalDrag, left ? -getWidth() : getWidth());
        mAnimator.setDuration(ANIMATION_MS);
        mAnimator.addUpdateListener(animation -> {
            mHorizontalDrag = (float) animation.getAnimatedValue();
            applyOffset();
        });
        mAnimator.addListener(endUnlessCancelled(() -> {
            // After the slide, the panel is hidden and the drag is cleared; mOffset stays 1, so a
            // later maximize grows it from the corner.
            setVisibility(GONE);
            mHorizontalDrag = 0;
            applyOffset();
            if (mListener != null) {
                if (left) mListener.onClosedToLeft();
                else mListener.onClosedToRight();
            }
        }));
        mAnimator.start();
    }

    private static android.animation.Animator.AnimatorListener endUnlessCancelled(final Runnable end) {
        return new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                // ValueAnimator.cancel also calls onAnimationEnd, so this flag keeps a superseded
                // animation from firing its end action.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled && end != null) end.run();
            }
        };
    }

    private boolean isOnTopView(float x, float y) {
        if (mTopView == null) return false;
        // Rebuilds the drawn bounds from the transforms; the right and bottom edges are fixed by
        // the pivot. In the minimized example above this gives x 516 to 1056 and y 1592.5 to 1896.
        float scale = mTopView.getScaleX();
        float right = getWidth() + mTopView.getTranslationX();
        float bottom = topHeight() + mTopView.getTranslationY();
        float left = right - getWidth() * scale;
        float top = bottom - topHeight() * scale;
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down is never intercepted, so the fragments' own views still get taps.
                startTracking(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                // Takes the gesture once a drag starts on the top view.
                return mTrackingTop && checkDragStart(ev);
            case MotionEvent.ACTION_UP:
                // A tap on the small view maximizes it and is consumed, so the child under it does
                // not receive the click.
                if (mTrackingTop && !mDragging && mOffset >= 1f) {
                    maximize();
                    return true;
                }
                mTrackingTop = false;
                return false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                // Outside the small view of a minimized panel, touches go to the views beneath.
                return mTrackingTop || mOffset < 1f;
            case MotionEvent.ACTION_MOVE:
                if (!mTrackingTop) return false;
                // Once this view has accepted the down, later events arrive here directly, so the
                // drag start is checked here too.
                if (!mDragging) checkDragStart(ev);
                if (mDragging) drag(ev);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mTrackingTop) return false;
                mTrackingTop = false;
                if (mDragging) {
                    release();
                } else if (mOffset >= 1f) {
                    maximize();
                }
                mDragging = false;
                return true;
        }
        return false;
    }

    private void startTracking(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDownOffset = mOffset;
        mDragging = false;
        mHorizontal = false;
        mTrackingTop = isOnTopView(ev.getX(), ev.getY());
    }

    private boolean checkDragStart(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // A vertical drag wins when it passes the slop and is larger than the sideways movement; a
        // sideways drag is possible only when the panel is fully minimized.
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
            mDragging = true;
            mHorizontal = false;
        } else if (mOffset >= 1f && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            mHorizontal = true;
        }
        // A starting drag stops any animation, so it takes over from the current values.
        if (mDragging && mAnimator != null) mAnimator.cancel();
        return mDragging;
    }

    private void drag(MotionEvent ev) {
        if (mHorizontal) {
            mHorizontalDrag = ev.getX() - mDownX;
        } else {
            float travel = Math.max(1, getHeight() - topHeight() - mMargin);
            // Example: with a travel of 1289, moving down 644.5 pixels from offset 0 gives 0.5.
            mOffset = Math.max(0f, Math.min(1f, mDownOffset + (ev.getY() - mDownY) / travel));
        }
        applyOffset();
    }

    private void release() {
        if (mHorizontal) {
            // On a 1080-wide panel a throw past 270 pixels closes to that side; a shorter one
            // returns to the corner.
            if (Math.abs(mHorizontalDrag) > getWidth() / 4f) {
                closeTo(mHorizontalDrag < 0);
            } else {
                minimize();
            }
        } else if (mOffset > 0.5f) {
            minimize();
        } else {
            maximize();
        }
    }
}
