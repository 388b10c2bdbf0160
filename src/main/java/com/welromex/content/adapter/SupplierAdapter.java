/*
 * Presents the entries of a Suppliers object as rows with a name, a description and a logo. The
 * adapter reads the object's data list on every call, so getCount and getItem follow whatever that
 * list holds. Rows are inflated once, their views are kept in a ViewHolder in the tag, and they
 * are rebound for each position. Logos load through Picasso, and the launcher icon is shown when
 * none is given.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.content.object.Suppliers;
import com.welromex.nailsandspa.R;

public class SupplierAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Suppliers mSuppliers;
    private Context mContext;

    public SupplierAdapter(Context context, Suppliers suppliers) {
        this.mContext = context;
        this.mSuppliers = suppliers;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mSuppliers.data.size();
    }

    @Override
    public Suppliers.Data getItem(int position) {
        return mSuppliers.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same supplier gets a new id if its place in the list changes.
        return position;
    }

    public class ViewHolder {
        TextView mNameTextView;
        TextView mDescriptionTextView;
        ImageView mIconImageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        View rowView;

        if (convertView == null) {
            rowView = inflater.inflate(R.layout.list_item_supplier, null);
            vh = new ViewHolder();
            vh.mNameTextView = (TextView) rowView.findViewById(R.id.name_textView);
            vh.mDescriptionTextView = (TextView) rowView.findViewById(R.id.description_textView);
            vh.mIconImageView = (ImageView) rowView.findViewById(R.id.icon_imageView);
            rowView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }

        Suppliers.Data data = getItem(position);
        vh.mNameTextView.setText(data.name);
        // The description is set whatever its value, so, unlike the staff rows, this line is never
        // hidden.
        vh.mDescriptionTextView.setText(data.description);

        String url = data.logo;
        if (url != null && !url.isEmpty()) {
            Picasso.get().load(url).fit()
                    .centerInside()
                    .into(vh.mIconImageView);
        } else {
            // Cancelling stops a still-running logo load for the row's previous supplier from
            // replacing the launcher icon.
            Picasso.get().cancelRequest(vh.mIconImageView);
            vh.mIconImageView.setImageResource(R.mipmap.ic_launcher);
        }
        return rowView;
    }
}
