package com.welromex.content.shared;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical grid with as many columns as cells of the given width fit in the list's width (at
 * least one).
 */
public class GridAutofitLayoutManager extends GridLayoutManager {

    private final int mColumnWidth;
    private int mLastWidth;

    public GridAutofitLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        mColumnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (mColumnWidth > 0 && width > 0 && width != mLastWidth) {
            setSpanCount(Math.max(1, width / mColumnWidth));
            mLastWidth = width;
        }
        super.onLayoutChildren(recycler, state);
    }
}
