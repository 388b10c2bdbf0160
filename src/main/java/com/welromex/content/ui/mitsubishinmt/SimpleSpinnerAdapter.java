/*
 * Adapts a list of strings for a Spinner, one row per string, each shown in the tv_name TextView
 * of my_simple_spinner_item. The constructor keeps a reference to the caller's list, replacing the
 * empty one set at the field, so changes to that list appear after notifyDataSetChanged. getView
 * reuses a recycled row by reading the holder stored in its tag when the row was first inflated.
 */
package com.welromex.content.ui.mitsubishinmt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welromex.nailsandspa.R;

import java.util.ArrayList;

public class SimpleSpinnerAdapter extends BaseAdapter {

    /**
     * Overwritten by the constructor argument; passing null makes getCount throw a
     * NullPointerException.
     */
    private ArrayList<String> mListData = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public SimpleSpinnerAdapter(Context context,ArrayList<String> mListData) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mListData=mListData;
    }

    @Override
    public int getCount() {
        // Both branches return size, so an empty list simply yields zero rows.
        if (mListData.size() == 0)
            return 0;
        else
            return mListData.size();
    }

    @Override
    public String getItem(int position) {
        // Throws for a position outside 0 to size-1.
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays with an item only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        String label;

        // convertView is null when there is no row to recycle. Only then is the layout inflated,
        // with attachToRoot false because the parent adds the row itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_simple_spinner_item,
                    parent, false);

            holder.name = (TextView) convertView
                    .findViewById(R.id.tv_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();


        }

        // Any exception here, such as an out-of-range position, is swallowed, and the row is
        // returned showing whatever text it already had.
        try {
            label = mListData.get(position);

            holder.name.setText(label);
        } catch (Exception e) {
        }


        return convertView;
    }

    /**
     * Caches the label view per row, so a recycled row needs no findViewById.
     */
    private class ViewHolder {
        private TextView name;



    }
}
