/*
 * Shows services as checkable rows with a name, a time and a price, and writes each check state
 * back to its service as a selected count of 1 or 0. Listeners are attached once per inflated row.
 * Because rows are reused, the listeners find their service through the position in the check box
 * tag, which getView refreshes on every bind. Tapping anywhere on the row toggles the check box,
 * which then updates the service.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welromex.content.object.Service;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;

public class ShortServicesAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<Service> mServices;

    public ShortServicesAdapter(Context context, List<Service> services) {
        this.mServices = services;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

    public class ViewHolder {
        TextView mNameTextView;
        TextView mItemsTextView;
        TextView mPriceTextView;
        CheckBox checkBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_short_services, null);
            vh = new ViewHolder();
            vh.mNameTextView = (TextView) convertView.findViewById(R.id.name_textView);
            vh.mItemsTextView = (TextView) convertView.findViewById(R.id.items_textView);
            vh.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            vh.mPriceTextView = (TextView) convertView.findViewById(R.id.price_textView);

            // Toggling the box here fires the check listener below, so taps on the row and taps on
            // the box update the service the same way.
            convertView.setOnClickListener(view -> {
                vh.checkBox.setChecked(!vh.checkBox.isChecked());
            });
            // The row may be recycled, so the current position is read from the check box tag
            vh.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mServices.get((Integer) buttonView.getTag()).setCountSelected(isChecked ? 1: 0);
            });
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The tag is set before setChecked because setChecked can fire the listener. The listener
        // must then write to this position's service, not to the one the row showed before.
        vh.checkBox.setTag(position);
        Service service = getItem(position);
        vh.checkBox.setChecked(service.getCountSelected() > 0);
        vh.mNameTextView.setText(service.getName());
        vh.mItemsTextView.setText(service.getTime());

        // A price of 0 shows the service's own price text. Otherwise the float is shown with the
        // currency unit, so 25 with the unit EUR gives "25.0 EUR".
        float price = service.getPriceFloat();
        vh.mPriceTextView.setText((price == 0) ? service.getPrice() : (price + " " + NailSpaApplication.getInstance().mCurrencyUnit));
        return convertView;
    }
}
