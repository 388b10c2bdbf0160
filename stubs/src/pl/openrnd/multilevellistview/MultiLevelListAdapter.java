// Stand-in for the unserved pl.openrnd.multilevellistview (MultiLevelListAdapter): describes a tree
// (getSubObjects, isExpandable) and its rows (getViewForObject); it keeps the rows that are visible,
// top-level items first and the children of every expanded item right under it.
// Written from the app's subclass, which overrides the three abstract methods and calls setDataItems.
package pl.openrnd.multilevellistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiLevelListAdapter {

    private final List<Node> mRows = new ArrayList<>();
    private final RowsAdapter mRowsAdapter = new RowsAdapter();

    public abstract List<?> getSubObjects(Object object);

    public abstract boolean isExpandable(Object object);

    public abstract View getViewForObject(Object object, View convertView, ItemInfo itemInfo);

    /** Replaces the tree by these top-level items, all collapsed. */
    public void setDataItems(List<?> dataItems) {
        mRows.clear();
        if (dataItems != null) {
            for (Object item : dataItems) {
                mRows.add(new Node(item, 0));
            }
        }
        mRowsAdapter.notifyDataSetChanged();
    }

    BaseAdapter getRowsAdapter() {
        return mRowsAdapter;
    }

    Node getRow(int position) {
        return mRows.get(position);
    }

    /** Expands a collapsed row or collapses an expanded one (with everything under it). */
    void toggle(int position) {
        Node node = mRows.get(position);
        if (!node.isExpandable()) return;
        if (node.mExpanded) {
            int end = position + 1;
            while (end < mRows.size() && mRows.get(end).mLevel > node.mLevel) {
                end++;
            }
            mRows.subList(position + 1, end).clear();
            node.mExpanded = false;
        } else {
            List<?> children = getSubObjects(node.mObject);
            List<Node> childRows = new ArrayList<>();
            if (children != null) {
                for (Object child : children) {
                    childRows.add(new Node(child, node.mLevel + 1));
                }
            }
            mRows.addAll(position + 1, childRows);
            node.mExpanded = true;
        }
        mRowsAdapter.notifyDataSetChanged();
    }

    final class Node implements ItemInfo {
        final Object mObject;
        final int mLevel;
        boolean mExpanded;

        Node(Object object, int level) {
            mObject = object;
            mLevel = level;
        }

        @Override
        public int getLevel() {
            return mLevel;
        }

        @Override
        public boolean isExpanded() {
            return mExpanded;
        }

        @Override
        public boolean isExpandable() {
            return MultiLevelListAdapter.this.isExpandable(mObject);
        }
    }

    private final class RowsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return mRows.get(position).mObject;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Node node = mRows.get(position);
            return getViewForObject(node.mObject, convertView, node);
        }
    }
}
