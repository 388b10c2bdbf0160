// Stand-in for the unserved com.mig35.carousellayoutmanager (CenterScrollListener): when a carousel
// stops scrolling, it scrolls on until the nearest item sits exactly in the centre.
package com.mig35.carousellayoutmanager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {

    private boolean mAutoSet = true;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof CarouselLayoutManager)) {
            mAutoSet = true;
            return;
        }
        CarouselLayoutManager carousel = (CarouselLayoutManager) layoutManager;
        if (!mAutoSet && newState == RecyclerView.SCROLL_STATE_IDLE) {
            View closest = null;
            int closestOffset = Integer.MAX_VALUE;
            for (int i = 0; i < carousel.getChildCount(); i++) {
                View child = carousel.getChildAt(i);
                int offset = carousel.getOffsetCenterView(child);
                if (Math.abs(offset) < Math.abs(closestOffset)) {
                    closest = child;
                    closestOffset = offset;
                }
            }
            if (closest != null && closestOffset != 0) {
                if (carousel.getOrientation() == CarouselLayoutManager.HORIZONTAL) {
                    recyclerView.smoothScrollBy(closestOffset, 0);
                } else {
                    recyclerView.smoothScrollBy(0, closestOffset);
                }
            }
            mAutoSet = true;
        }
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            mAutoSet = false;
        }
    }
}
