/*
 * Feeds a list of SupportCar records to a Spinner and shows each record's name in the tv_name
 * TextView of spinner_item. getItem hands back the whole record, so a selection gives access to
 * its id, price and other fields. It follows the same pattern as SimpleSpinnerAdapter: the
 * caller's list is held by reference, the position serves as the id, and rows are recycled through
 * a holder kept in the view tag.
 */
package com.welromex.content.ui.mitsubishinmt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welromex.content.ui.mitsubishinmt.model.SupportCar;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;

public class SpinnerAdapter extends BaseAdapter {

    private ArrayList<SupportCar> mListData = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public SpinnerAdapter(Context context,ArrayList<SupportCar> mListData) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mListData=mListData;
    }

    @Override
    public int getCount() {
        if (mListData.size() == 0)
            return 0;
        else
            return mListData.size();
    }

    /**
     * Returns the stored record itself; a position outside 0 to size-1 throws.
     */
    @Override
    public SupportCar getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        SupportCar car;

        if (convertView == null) {
            // Inflated only when there is no recycled row; the holder is then stored in the tag so
            // the else branch can read it back.
            convertView = inflater.inflate(R.layout.spinner_item,
                    parent, false);

            holder.name = (TextView) convertView
                    .findViewById(R.id.tv_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();


        }

        // A null element throws on car.name. That exception is dropped like any other, leaving the
        // row with its previous text.
        try {
            car = mListData.get(position);

            holder.name.setText(car.name);
        } catch (Exception e) {
        }


        return convertView;
    }

    /**
     * Holds the name view for one row between getView calls.
     */
    private class ViewHolder {
        private TextView name;



    }
}
