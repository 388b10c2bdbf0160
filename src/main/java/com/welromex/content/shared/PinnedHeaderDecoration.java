/*
 * On each draw pass, onDrawOver walks back from the topmost visible row to its section header. It
 * binds that position into a cached view holder that never joins the list, measures and lays it
 * out by hand, and draws it at the top. The header is shifted up when the next header comes close.
 */
package com.welromex.content.shared;

import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the current section header of a vertical list pinned at the top while its section scrolls
 * under it; the next header pushes it up when it arrives. Headers are the rows of the registered
 * view types for which the creator answers true.
 */
public class PinnedHeaderDecoration extends RecyclerView.ItemDecoration {

    public interface PinnedHeaderCreator {
        boolean create(RecyclerView parent, int adapterPosition);
    }

    private final SparseArray<PinnedHeaderCreator> mCreators = new SparseArray<>();
    /**
     * One cached holder per header view type, rebound every frame and valid only for the current
     * adapter.
     */
    private final SparseArray<RecyclerView.ViewHolder> mHeaderHolders = new SparseArray<>();
    /**
     * Remembered so that a new adapter clears the cache. isPinnedHeader reads it, so it works only
     * after onDrawOver has set it.
     */
    private RecyclerView.Adapter mAdapter;

    public void registerTypePinnedHeader(int viewType, PinnedHeaderCreator creator) {
        mCreators.put(viewType, creator);
    }

    private boolean isPinnedHeader(RecyclerView parent, int position) {
        if (position < 0 || position >= mAdapter.getItemCount()) return false;
        PinnedHeaderCreator creator = mCreators.get(mAdapter.getItemViewType(position));
        return creator != null && creator.create(parent, position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) return;
        if (adapter != mAdapter) {
            mAdapter = adapter;
            mHeaderHolders.clear();
        }

        View first = parent.getChildAt(0);
        int firstPosition = parent.getChildAdapterPosition(first);
        if (firstPosition == RecyclerView.NO_POSITION) return;

        // The first visible row itself counts, so a header at the top pins itself.
        int headerPosition = firstPosition;
        while (headerPosition >= 0 && !isPinnedHeader(parent, headerPosition)) headerPosition--;
        if (headerPosition < 0) return;
        // The header row itself shows in place while it is not yet under the top edge.
        if (headerPosition == firstPosition && first.getTop() >= parent.getPaddingTop()) return;

        int viewType = adapter.getItemViewType(headerPosition);
        RecyclerView.ViewHolder holder = mHeaderHolders.get(viewType);
        if (holder == null) {
            // The adapter makes this holder but it is never attached to the RecyclerView, so the
            // measure and layout below are done by hand.
            holder = adapter.createViewHolder(parent, viewType);
            mHeaderHolders.put(viewType, holder);
        }
        // Rebound every frame so the cached holder shows the current section's header.
        adapter.bindViewHolder(holder, headerPosition);
        View header = holder.itemView;

        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // A fixed layout height is used exactly; otherwise the header takes its natural height.
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        int top = parent.getPaddingTop();
        // Starts at 1 because child 0 is the first row, and only the first later header decides
        // the push. Example: header 48 px tall, no top padding, next header's top at 30, so the
        // pinned header is drawn at -18 with its bottom meeting the next header.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > headerPosition && isPinnedHeader(parent, position)) {
                if (child.getTop() < top + header.getMeasuredHeight()) {
                    top = child.getTop() - header.getMeasuredHeight();
                }
                break;
            }
        }

        int save = c.save();
        // Clipping to below the top padding hides the part that is pushed above it.
        c.clipRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getWidth() - parent.getPaddingRight(), parent.getHeight());
        c.translate(parent.getPaddingLeft(), top);
        header.draw(c);
        c.restoreToCount(save);
    }
}
