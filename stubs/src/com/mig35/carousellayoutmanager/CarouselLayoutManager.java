// Stand-in for the unserved com.mig35.carousellayoutmanager (CarouselLayoutManager): an androidx
// RecyclerView.LayoutManager that lays equal-sized items along one axis around the centre of the
// list, scrolls them, lets a PostLayoutListener transform each child by its distance from the centre,
// and tells OnCenterItemSelectionListeners which adapter position is in the centre.
// Written from the app's calls: (int orientation, boolean circle), HORIZONTAL, setPostLayoutListener,
// addOnItemSelectionListener; CenterScrollListener uses getCenterItemPosition and getOffsetCenterView.
package com.mig35.carousellayoutmanager;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarouselLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /** Transforms a child once it is laid out, by its distance (in items) from the centre. */
    public interface PostLayoutListener {
        void transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    /** Told the adapter position of the item in the centre whenever it changes. */
    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }

    private final int mOrientation;
    private final boolean mCircleLayout;
    private final List<OnCenterItemSelectionListener> mSelectionListeners = new ArrayList<>();
    private PostLayoutListener mPostLayoutListener;

    private int mItemWidth;
    private int mItemHeight;
    /** How far the list is scrolled, in pixels; item i sits in the centre at i * spacing. */
    private int mScrollOffset;
    private int mCenterPosition = RecyclerView.NO_POSITION;
    private int mPendingPosition = RecyclerView.NO_POSITION;

    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("orientation should be HORIZONTAL or VERTICAL");
        }
        mOrientation = orientation;
        mCircleLayout = circleLayout;
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        mPostLayoutListener = postLayoutListener;
        requestLayout();
    }

    public void addOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        mSelectionListeners.add(listener);
    }

    public int getOrientation() {
        return mOrientation;
    }

    public int getCenterItemPosition() {
        return mCenterPosition;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL && getChildCount() > 0;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL && getChildCount() > 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0) {
            removeAndRecycleAllViews(recycler);
            selectCenter(RecyclerView.NO_POSITION);
            return;
        }
        if (mItemWidth == 0 || mItemHeight == 0 || state.didStructureChange()) {
            View probe = recycler.getViewForPosition(0);
            addView(probe);
            measureChildWithMargins(probe, 0, 0);
            mItemWidth = getDecoratedMeasuredWidth(probe);
            mItemHeight = getDecoratedMeasuredHeight(probe);
            removeAndRecycleView(probe, recycler);
        }
        if (mPendingPosition != RecyclerView.NO_POSITION) {
            mScrollOffset = Math.max(0, Math.min(mPendingPosition, count - 1)) * spacing();
            mPendingPosition = RecyclerView.NO_POSITION;
        }
        mScrollOffset = clampOffset(mScrollOffset, count);
        fill(recycler, count);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? scrollBy(dx, recycler, state) : 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == VERTICAL ? scrollBy(dy, recycler, state) : 0;
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0 || spacing() == 0) return 0;
        int target = mCircleLayout ? mScrollOffset + delta : clampOffset(mScrollOffset + delta, count);
        int consumed = target - mScrollOffset;
        mScrollOffset = target;
        fill(recycler, count);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        mPendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference) {
                return mOrientation == HORIZONTAL ? -getOffsetCenterView(view) : 0;
            }

            @Override
            public int calculateDyToMakeVisible(View view, int snapPreference) {
                return mOrientation == VERTICAL ? -getOffsetCenterView(view) : 0;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0 || spacing() == 0) return null;
        float direction = Math.signum(targetPosition * spacing() - mScrollOffset);
        return mOrientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }

    /** How far (in pixels, along the axis) the view's centre lies from the centre of the list. */
    public int getOffsetCenterView(View view) {
        if (mOrientation == HORIZONTAL) {
            int center = (getDecoratedLeft(view) + getDecoratedRight(view)) / 2;
            return center - getWidth() / 2;
        }
        int center = (getDecoratedTop(view) + getDecoratedBottom(view)) / 2;
        return center - getHeight() / 2;
    }

    private int spacing() {
        return mOrientation == HORIZONTAL ? mItemWidth : mItemHeight;
    }

    private int clampOffset(int offset, int count) {
        return Math.max(0, Math.min(offset, (count - 1) * spacing()));
    }

    private void fill(RecyclerView.Recycler recycler, int count) {
        detachAndScrapAttachedViews(recycler);
        int spacing = spacing();
        if (spacing == 0) return;
        int extent = mOrientation == HORIZONTAL ? getWidth() : getHeight();
        float centerItem = mScrollOffset / (float) spacing;
        int reach = extent / spacing / 2 + 2;
        int first = (int) Math.floor(centerItem) - reach;
        int last = (int) Math.ceil(centerItem) + reach;

        // Farther items are added first so the centre item is drawn on top.
        List<Integer> order = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            if (!mCircleLayout && (i < 0 || i >= count)) continue;
            order.add(i);
        }
        Collections.sort(order, (a, b) -> Float.compare(Math.abs(b - centerItem), Math.abs(a - centerItem)));
        for (int i : order) {
            int adapterPosition = ((i % count) + count) % count;
            View child = recycler.getViewForPosition(adapterPosition);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            float diff = i - centerItem;
            int left;
            int top;
            if (mOrientation == HORIZONTAL) {
                left = (int) (getWidth() / 2f - mItemWidth / 2f + diff * spacing);
                top = (getHeight() - mItemHeight) / 2;
            } else {
                left = (getWidth() - mItemWidth) / 2;
                top = (int) (getHeight() / 2f - mItemHeight / 2f + diff * spacing);
            }
            layoutDecoratedWithMargins(child, left, top, left + mItemWidth, top + mItemHeight);
            if (mPostLayoutListener != null) {
                mPostLayoutListener.transformChild(child, diff, mOrientation);
            }
        }
        int center = Math.round(centerItem);
        selectCenter(((center % count) + count) % count);
        // Views that went out of sight are handed back to the recycler.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    private void selectCenter(int position) {
        if (position == mCenterPosition) return;
        mCenterPosition = position;
        if (position == RecyclerView.NO_POSITION) return;
        // told after the layout pass, as the listeners may change the adapter's items
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            for (OnCenterItemSelectionListener listener : new ArrayList<>(mSelectionListeners)) {
                listener.onCenterItemChanged(position);
            }
        });
    }
}
