// Stand-in for the unserved pl.openrnd.multilevellistview (ItemInfo): where a row of a
// MultiLevelListView sits in its tree.
package pl.openrnd.multilevellistview;

public interface ItemInfo {

    /** The depth of the row, 0 for the top level. */
    int getLevel();

    boolean isExpanded();

    boolean isExpandable();
}
