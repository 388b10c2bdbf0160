// Stand-in for the unserved pl.openrnd.multilevellistview (MultiLevelListView): a ListView showing a
// MultiLevelListAdapter's tree; a click on an expandable row expands or collapses it, and the
// OnItemClickListener is told of every click. Written from the app's calls (setAdapter,
// setOnItemClickListener).
package pl.openrnd.multilevellistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListView;

public class MultiLevelListView extends ListView {

    private MultiLevelListAdapter mMultiLevelAdapter;
    private pl.openrnd.multilevellistview.OnItemClickListener mOnItemClickListener;

    public MultiLevelListView(Context context) {
        this(context, null);
    }

    public MultiLevelListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public MultiLevelListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                onRowClicked(view, position - getHeaderViewsCount());
            }
        });
    }

    public void setAdapter(MultiLevelListAdapter adapter) {
        mMultiLevelAdapter = adapter;
        super.setAdapter(adapter == null ? null : adapter.getRowsAdapter());
    }

    public void setOnItemClickListener(pl.openrnd.multilevellistview.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void onRowClicked(android.view.View view, int position) {
        if (mMultiLevelAdapter == null || position < 0
                || position >= mMultiLevelAdapter.getRowsAdapter().getCount()) {
            return;
        }
        MultiLevelListAdapter.Node node = mMultiLevelAdapter.getRow(position);
        if (node.isExpandable()) {
            mMultiLevelAdapter.toggle(position);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onGroupItemClicked(this, view, node.mObject, node);
            }
        } else if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClicked(this, view, node.mObject, node);
        }
    }
}
