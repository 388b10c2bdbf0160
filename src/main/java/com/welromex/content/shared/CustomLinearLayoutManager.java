/*
 * Turns off RecyclerView's auto-measure so that its own onMeasure sizes the list. When both sides
 * are fixed it takes the given size. Otherwise it fetches each item's view from the recycler and
 * measures it, adding the sizes along the scroll axis and keeping the largest across it. It then
 * adds padding and fits the total to each side's measure mode.
 */
package com.welromex.content.shared;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager for lists nested in scrolling screens: when the list is given an open
 * size (wrap_content), it measures every row and takes exactly the space they need, so a short
 * horizontal strip or a vertical list inside another list shows all of its rows.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Returning false makes RecyclerView call the onMeasure below instead of its built-in
        // measuring.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        // Both sides fixed: nothing needs measuring.
        if (widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) {
            setMeasuredDimension(widthSize, heightSize);
            return;
        }

        int width = 0;
        int height = 0;
        // Every item is created and measured, so the cost grows with the item count.
        for (int i = 0; i < state.getItemCount(); i++) {
            View view;
            try {
                // When a position cannot be fetched, measuring stops and keeps the items measured
                // so far.
                view = recycler.getViewForPosition(i);
            } catch (IndexOutOfBoundsException e) {
                break;
            }
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Each child's specs start from the parent's specs minus the list's padding.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
            // Along the scroll axis a child is unbounded unless it has a fixed size. For example,
            // a width of 120 px is measured as exactly 120.
            if (getOrientation() == HORIZONTAL) {
                childWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                if (p.width >= 0)
                    childWidthSpec = View.MeasureSpec.makeMeasureSpec(p.width, View.MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                if (p.height >= 0)
                    childHeightSpec = View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY);
            }
            view.measure(childWidthSpec, childHeightSpec);
            // Margins count toward each item's size.
            int w = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            int h = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
            // The view goes back to the recycler so that layout can reuse it.
            recycler.recycleView(view);
            // For example, horizontal items 100, 100 and 120 wide and 50, 60 and 40 high give a
            // width of 320 and a height of 60.
            if (getOrientation() == HORIZONTAL) {
                width += w;
                height = Math.max(height, h);
            } else {
                height += h;
                width = Math.max(width, w);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();

        // EXACTLY takes the given size, AT_MOST caps the total (400 against a limit of 300 gives
        // 300), and UNSPECIFIED keeps the total.
        if (widthMode == View.MeasureSpec.EXACTLY) width = widthSize;
        else if (widthMode == View.MeasureSpec.AT_MOST) width = Math.min(width, widthSize);
        if (heightMode == View.MeasureSpec.EXACTLY) height = heightSize;
        else if (heightMode == View.MeasureSpec.AT_MOST) height = Math.min(height, heightSize);

        setMeasuredDimension(width, height);
    }
}
