/*
 * Summarizes a bill's selected services, one row each with the name, "x" and the selected count,
 * and a line total of unit price times count followed by the app's currency unit.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;
import java.util.Locale;

public class DetailsBillServicesAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<Service> mServices;

    /**
     * Only the inflater is taken from the context; the list is held by reference, so its changes
     * show after the adapter is notified.
     */
    public DetailsBillServicesAdapter(Context context, List<Service> services) {
        this.mServices = services;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mServices.size();
    }

    @Override
    public Service getItem(int position) {
        return mServices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_details_bill_services, null);
            holder = new ViewHolder();

            holder.mNameTextView = (TextView) convertView.findViewById(R.id.name_textView);
            holder.mItemsTextView = (TextView) convertView.findViewById(R.id.items_textView);
            holder.mTotalTextView = (TextView) convertView.findViewById(R.id.total_textView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item is read after the holder is set up, so new and recycled rows bind the same way.
        Service item = getItem(position);
        holder.mNameTextView.setText(item.getName());
        // Shows the count with an "x" prefix, for example "x2".
        holder.mItemsTextView.setText("x" + item.getCountSelected());
        // The price is a string that must parse as a float. For example, price "12.5" with count 3
        // gives 37.5, which Utils.formatNumber formats before the currency unit is appended.
        float total = Float.parseFloat(item.getPrice()) * item.getCountSelected();
        holder.mTotalTextView.setText(
                String.format(Locale.getDefault(), "%s %s",
                Utils.formatNumber(total), NailSpaApplication.getInstance().mCurrencyUnit));
        return convertView;
    }

    public class ViewHolder {
        TextView mNameTextView;
        TextView mItemsTextView;
        TextView mTotalTextView;
    }
}
