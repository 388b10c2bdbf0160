// Stand-in for the unserved pl.openrnd.multilevellistview (OnItemClickListener): told of a click on
// a leaf row (onItemClicked) or on an expandable row (onGroupItemClicked), after the latter has been
// expanded or collapsed.
package pl.openrnd.multilevellistview;

import android.view.View;

public interface OnItemClickListener {

    void onItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo);

    void onGroupItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo);
}
