package com.welromex.content.shared.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed behind a row of a SwipeMenuListView, in the order they were added.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
