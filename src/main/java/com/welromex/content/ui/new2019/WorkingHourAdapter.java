/*
 * Turns a list of ContentValues rows into two-text list items, showing each row's NAME as the
 * title and HOUR as the time. Rows are inflated once and reused through a ViewHolder stored in the
 * view's tag. The list passed in is kept by reference and used as it stands.
 */
package com.welromex.content.ui.new2019;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welromex.nailsandspa.R;

import java.util.ArrayList;

public class WorkingHourAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private ArrayList<ContentValues> mListData = new ArrayList<>();

    public WorkingHourAdapter(Context context, ArrayList<ContentValues> mListData) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mListData = mListData;
    }

    @Override
    public int getCount() {
        // Both branches return the size, so this is simply the row count; a null list throws here.
        return (mListData.size() == 0) ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The new holder is only kept for a freshly inflated row; a recycled row swaps in the
        // holder from its tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_working_hour, parent, false);

            holder.tvTitle = (TextView) convertView
                    .findViewById(R.id.id_tv_title);
            holder.tvHour = (TextView) convertView
                    .findViewById(R.id.id_tv_hour);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A missing key gives null and an empty text, while any exception leaves a recycled row
        // showing its previous values.
        try {
            ContentValues values = mListData.get(position);

            holder.tvTitle.setText(values.getAsString("NAME"));
            holder.tvHour.setText(values.getAsString("HOUR"));

        } catch (Exception e) { }
        return convertView;
    }

    private class ViewHolder {
        private TextView tvTitle;
        private TextView tvHour;
    }
}
