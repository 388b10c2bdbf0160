package com.welromex.content.shared.swipemenulistview;

/**
 * Fills the swipe menu of a row of a SwipeMenuListView with its items.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
