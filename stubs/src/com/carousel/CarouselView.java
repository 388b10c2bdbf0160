// Stand-in for com.carousel (CarouselView), a module no registry serves: a ViewGroup that places its
// child views on a ring seen from the front; the selected child is in front and largest, the others
// shrink, fade and go behind the farther they are round the ring. A horizontal swipe turns the ring,
// scrollToChild turns it to a child. Written from the app's calls (addView, notifyDataSetChanged,
// scrollToChild, getSelectedItemPosition, getCount, invalidate).
package com.carousel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarouselView extends ViewGroup {

    private static final long SCROLL_MILLIS = 400;

    /** How far the ring is turned, in children: child i is in front when it equals i. */
    private float mRotation;
    private int mSelected;
    private ValueAnimator mAnimator;
    private final List<View> mDrawOrder = new ArrayList<>();
    private final Map<View, Float> mDepths = new HashMap<>();

    private final int mTouchSlop;
    private float mDownX;
    private float mDownRotation;
    private boolean mDragging;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setChildrenDrawingOrderEnabled(true);
    }

    public int getCount() {
        return getChildCount();
    }

    public int getSelectedItemPosition() {
        return mSelected;
    }

    /** Lays the children out again after children were added or removed. */
    public void notifyDataSetChanged() {
        if (mSelected >= getCount()) {
            mSelected = Math.max(0, getCount() - 1);
            mRotation = mSelected;
        }
        requestLayout();
        invalidate();
    }

    /** Turns the ring, the shorter way round, until this child is in front. */
    public void scrollToChild(int index) {
        int count = getCount();
        if (count == 0) return;
        index = ((index % count) + count) % count;
        float delta = index - normalize(mRotation);
        if (delta > count / 2f) delta -= count;
        if (delta < -count / 2f) delta += count;
        animateTo(mRotation + delta);
    }

    private void animateTo(final float target) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mRotation, target);
        mAnimator.setDuration(SCROLL_MILLIS);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(animation -> setRingRotation((float) animation.getAnimatedValue()));
        mAnimator.start();
    }

    private void setRingRotation(float rotation) {
        mRotation = rotation;
        if (getCount() > 0) mSelected = Math.round(normalize(rotation)) % getCount();
        transformChildren();
        invalidate();
    }

    private float normalize(float rotation) {
        int count = getCount();
        if (count == 0) return 0;
        float r = rotation % count;
        return r < 0 ? r + count : r;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width / 2), MeasureSpec.AT_MOST);
        int childHeight = MeasureSpec.makeMeasureSpec(Math.max(0, height * 3 / 4), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cx = (r - l) / 2;
        int cy = (b - t) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
        }
        transformChildren();
    }

    /** Puts each child at its place on the ring: across by the sine, depth by the cosine of its angle. */
    private void transformChildren() {
        int count = getCount();
        if (count == 0) return;
        float radius = getWidth() * 0.35f;
        mDrawOrder.clear();
        mDepths.clear();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            double angle = 2 * Math.PI * (i - mRotation) / count;
            float depth = (float) ((Math.cos(angle) + 1) / 2);
            float scale = 0.5f + 0.5f * depth;
            child.setTranslationX((float) (radius * Math.sin(angle)));
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(0.4f + 0.6f * depth);
            mDepths.put(child, depth);
            mDrawOrder.add(child);
        }
        Collections.sort(mDrawOrder, (a, b) -> Float.compare(mDepths.get(a), mDepths.get(b)));
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        if (mDrawOrder.size() != childCount) return drawingPosition;
        return indexOfChild(mDrawOrder.get(drawingPosition));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownRotation = mRotation;
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    if (mAnimator != null) mAnimator.cancel();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getCount();
        if (count == 0 || getWidth() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownRotation = mRotation;
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragging = true;
                // Dragging across the whole width turns the ring by half a turn.
                setRingRotation(mDownRotation - (event.getX() - mDownX) / getWidth() * count / 2f);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) animateTo(Math.round(mRotation));
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
