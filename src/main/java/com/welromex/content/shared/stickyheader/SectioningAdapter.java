package com.welromex.content.shared.stickyheader;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter made of sections. Each section is, in list order: a ghost header (a
 * placeholder row where the section's header shows), its items, then a footer when it has one.
 * The header itself is not a row: StickyHeaderLayoutManager draws it over its ghost, and keeps the
 * header of the top section pinned at the top of the list.
 *
 * Subclasses give the number of sections and items and create and bind the views. Changes are
 * reported with notifyDataSetChanged or the notifySection* methods, which map a section and item
 * to list positions as they were before the change and keep the section table in step.
 */
public abstract class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {

    static final int TYPE_ITEM = 0;
    static final int TYPE_FOOTER = 1;
    static final int TYPE_GHOST_HEADER = 2;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FooterViewHolder extends ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class GhostHeaderViewHolder extends ViewHolder {
        public GhostHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Where each section starts in the list and how it is made up, as of the last count. */
    private static class Section {
        int start;
        int length;
        boolean hasHeader;
        boolean hasFooter;
        int itemCount;
    }

    private List<Section> mSections;
    private final SparseArray<HeaderViewHolder> mHeaderHolders = new SparseArray<>();

    public SectioningAdapter() {
        // Changes reported from outside (notifyDataSetChanged and the like) make the sections be
        // counted again; the notifySection* methods keep them up to date themselves.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                invalidate();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                invalidate();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                invalidate();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                invalidate();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                invalidate();
            }
        });
    }

    public abstract int getNumberOfSections();

    public abstract int getNumberOfItemsInSection(int sectionIndex);

    public abstract boolean doesSectionHaveHeader(int sectionIndex);

    public abstract boolean doesSectionHaveFooter(int sectionIndex);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType);

    public abstract FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerType);

    public abstract GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent);

    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType);

    public abstract void onBindFooterViewHolder(FooterViewHolder viewHolder, int sectionIndex, int footerUserType);

    public abstract void onBindGhostHeaderViewHolder(GhostHeaderViewHolder viewHolder, int sectionIndex);

    private boolean mInternalChange;

    private void invalidate() {
        mHeaderHolders.clear();
        if (!mInternalChange) mSections = null;
    }

    private List<Section> sections() {
        if (mSections == null) {
            mSections = new ArrayList<>();
            int position = 0;
            int count = getNumberOfSections();
            for (int s = 0; s < count; s++) {
                Section section = new Section();
                section.start = position;
                section.hasHeader = doesSectionHaveHeader(s);
                section.hasFooter = doesSectionHaveFooter(s);
                section.itemCount = getNumberOfItemsInSection(s);
                section.length = (section.hasHeader ? 1 : 0) + section.itemCount + (section.hasFooter ? 1 : 0);
                position += section.length;
                mSections.add(section);
            }
        }
        return mSections;
    }

    @Override
    public int getItemCount() {
        List<Section> sections = sections();
        if (sections.isEmpty()) return 0;
        Section last = sections.get(sections.size() - 1);
        return last.start + last.length;
    }

    public int getSectionForAdapterPosition(int adapterPosition) {
        List<Section> sections = sections();
        for (int s = 0; s < sections.size(); s++) {
            Section section = sections.get(s);
            if (adapterPosition >= section.start && adapterPosition < section.start + section.length) return s;
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * The index, within its section, of the item at this list position.
     */
    public int getPositionOfItemInSection(int sectionIndex, int adapterPosition) {
        Section section = sections().get(sectionIndex);
        return adapterPosition - section.start - (section.hasHeader ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        Section section = sections().get(getSectionForAdapterPosition(position));
        if (section.hasHeader && position == section.start) return TYPE_GHOST_HEADER;
        if (section.hasFooter && position == section.start + section.length - 1) return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_GHOST_HEADER:
                return onCreateGhostHeaderViewHolder(parent);
            case TYPE_FOOTER:
                return onCreateFooterViewHolder(parent, 0);
            default:
                return onCreateItemViewHolder(parent, 0);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int sectionIndex = getSectionForAdapterPosition(position);
        if (holder instanceof GhostHeaderViewHolder) {
            onBindGhostHeaderViewHolder((GhostHeaderViewHolder) holder, sectionIndex);
        } else if (holder instanceof FooterViewHolder) {
            onBindFooterViewHolder((FooterViewHolder) holder, sectionIndex, 0);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, sectionIndex, getPositionOfItemInSection(sectionIndex, position), 0);
        }
    }

    /**
     * The bound header view of a section with a header, for StickyHeaderLayoutManager to measure
     * and draw; null for a section without one.
     */
    HeaderViewHolder getHeaderViewHolder(ViewGroup parent, int sectionIndex) {
        if (sectionIndex < 0 || sectionIndex >= sections().size() || !sections().get(sectionIndex).hasHeader) return null;
        HeaderViewHolder holder = mHeaderHolders.get(sectionIndex);
        if (holder == null) {
            holder = onCreateHeaderViewHolder(parent, 0);
            onBindHeaderViewHolder(holder, sectionIndex, 0);
            mHeaderHolders.put(sectionIndex, holder);
        }
        return holder;
    }

    public void notifySectionRemoved(int sectionIndex) {
        List<Section> sections = sections();
        Section section = sections.remove(sectionIndex);
        for (int s = sectionIndex; s < sections.size(); s++) sections.get(s).start -= section.length;
        mInternalChange = true;
        notifyItemRangeRemoved(section.start, section.length);
        mInternalChange = false;
    }

    public void notifySectionItemRemoved(int sectionIndex, int itemIndex) {
        List<Section> sections = sections();
        Section section = sections.get(sectionIndex);
        int position = section.start + (section.hasHeader ? 1 : 0) + itemIndex;
        section.itemCount--;
        section.length--;
        for (int s = sectionIndex + 1; s < sections.size(); s++) sections.get(s).start--;
        mInternalChange = true;
        notifyItemRemoved(position);
        mInternalChange = false;
    }

    public void notifySectionItemChanged(int sectionIndex, int itemIndex) {
        Section section = sections().get(sectionIndex);
        mInternalChange = true;
        notifyItemChanged(section.start + (section.hasHeader ? 1 : 0) + itemIndex);
        mInternalChange = false;
    }
}
