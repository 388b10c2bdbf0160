/*
 * Draws section headers over the ghost rows of a SectioningAdapter inside a vertical
 * LinearLayoutManager. Attaching to a RecyclerView keeps a reference to it and adds a
 * HeaderDecoration; detaching removes both, so ghost rows are only resized while attached.
 * Measuring a ghost row re-measures it to the height of its section's header, so the items below
 * leave exactly that gap. After the items are drawn, the decoration lays out each visible ghost
 * row's header and draws it on top of the row, then draws the top section's header last so it
 * covers the rest.
 */
package com.welromex.content.shared.stickyheader;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list for a SectioningAdapter whose section headers stick: each section's ghost row
 * is given its header's height and the header is drawn over it; the header of the section at the
 * top of the list stays pinned at the top until the next section's header pushes it up.
 */
public class StickyHeaderLayoutManager extends LinearLayoutManager {

    private RecyclerView mRecyclerView;
    private final HeaderDecoration mDecoration = new HeaderDecoration();

    public StickyHeaderLayoutManager() {
        // LinearLayoutManager keeps no use of the context.
        super(null, VERTICAL, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Kept so measureChildWithMargins can reach the adapter and view holders, which the layout
        // manager is not handed there.
        mRecyclerView = view;
        view.addItemDecoration(mDecoration);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeItemDecoration(mDecoration);
        mRecyclerView = null;
        super.onDetachedFromWindow(view, recycler);
    }

    /**
     * Ghost rows take the place of their section's header, so the section's items start below it.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void measureChildWithMargins(@NonNull View child, int widthUsed, int heightUsed) {
        // The normal measure runs first so the ghost row keeps its measured width; only its height
        // is replaced below.
        super.measureChildWithMargins(child, widthUsed, heightUsed);
        if (mRecyclerView == null || !(mRecyclerView.getAdapter() instanceof SectioningAdapter)) return;
        SectioningAdapter adapter = (SectioningAdapter) mRecyclerView.getAdapter();
        RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(child);
        if (!(holder instanceof SectioningAdapter.GhostHeaderViewHolder)) return;
        // The ghost row's layout position picks its section, and that section's header sets the
        // height.
        int section = adapter.getSectionForAdapterPosition(holder.getLayoutPosition());
        SectioningAdapter.HeaderViewHolder header = adapter.getHeaderViewHolder(mRecyclerView, section);
        if (header == null) return;
        // The header is measured at the list's inner width here so its height matches what the
        // decoration will draw at.
        layoutHeader(header.itemView, getWidth() - getPaddingLeft() - getPaddingRight());
        child.measure(View.MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(header.itemView.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
    }

    private static void layoutHeader(View header, RecyclerView parent) {
        layoutHeader(header, parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight());
    }

    private static void layoutHeader(View header, int width) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // A positive fixed height in the header's layout params is used exactly; wrap, match or
        // missing params measure it unbounded, so it takes its natural height.
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.EXACTLY), heightSpec);
        // Laid out at the origin because drawHeader moves the canvas to the spot where the header
        // belongs.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    private static void drawHeader(Canvas canvas, RecyclerView parent, View header, int top) {
        int save = canvas.save();
        // Clipping to the padded area keeps a header pushed up by the next section from drawing
        // over the list's top padding.
        canvas.clipRect(parent.getPaddingLeft(), parent.getPaddingTop(),
                parent.getWidth() - parent.getPaddingRight(), parent.getHeight() - parent.getPaddingBottom());
        canvas.translate(parent.getPaddingLeft(), top);
        header.draw(canvas);
        canvas.restoreToCount(save);
    }

    private static class HeaderDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Decorations drawn in onDrawOver come after the items, so each header covers its
            // ghost row.
            if (!(parent.getAdapter() instanceof SectioningAdapter) || parent.getChildCount() == 0) return;
            SectioningAdapter adapter = (SectioningAdapter) parent.getAdapter();

            int firstPosition = parent.getChildLayoutPosition(parent.getChildAt(0));
            if (firstPosition == RecyclerView.NO_POSITION || firstPosition >= adapter.getItemCount()) return;
            int topSection = adapter.getSectionForAdapterPosition(firstPosition);

            int topGhost = Integer.MIN_VALUE;
            int nextGhost = Integer.MAX_VALUE;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (!(parent.getChildViewHolder(child) instanceof SectioningAdapter.GhostHeaderViewHolder)) continue;
                int position = parent.getChildLayoutPosition(child);
                if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount()) continue;
                int section = adapter.getSectionForAdapterPosition(position);
                SectioningAdapter.HeaderViewHolder header = adapter.getHeaderViewHolder(parent, section);
                if (header == null) continue;
                // Translation is added so a header follows its ghost row while the row is being
                // animated.
                int top = child.getTop() + (int) child.getTranslationY();
                if (section == topSection) {
                    topGhost = top;
                    continue;
                }
                // Among later sections' ghost rows, the highest one on screen is the one that
                // pushes the pinned header up.
                if (section > topSection && top < nextGhost) nextGhost = top;
                layoutHeader(header.itemView, parent);
                drawHeader(c, parent, header.itemView, top);
            }

            SectioningAdapter.HeaderViewHolder pinned = adapter.getHeaderViewHolder(parent, topSection);
            if (pinned == null) return;
            layoutHeader(pinned.itemView, parent);
            int height = pinned.itemView.getMeasuredHeight();
            // With no visible ghost row for the top section, topGhost stays at its minimum and the
            // header pins at the top padding.
            int top = Math.max(parent.getPaddingTop(), topGhost);
            // Pushed up by the next section, for example height 40, top 0 and next ghost at 25
            // give top -15.
            if (nextGhost != Integer.MAX_VALUE && top + height > nextGhost) top = nextGhost - height;
            drawHeader(c, parent, pinned.itemView, top);
        }
    }
}
