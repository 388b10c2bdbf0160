package com.welromex.content.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the adapters shown in a SwipeMenuListView: a row can be swiped open only where
 * getSwipEnableByPosition answers true (every row, unless a subclass says otherwise).
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {

    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
