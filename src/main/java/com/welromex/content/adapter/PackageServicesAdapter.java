/*
 * Displays PackageServices entries as ListView rows, each with a name and an icon. A row's views
 * are found once and kept in a Holder set as the row's tag, then reused when the list recycles the
 * row. The icon is loaded from the entry's picture URL through Picasso, or is the launcher icon
 * when there is no URL.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.welromex.content.object.PackageServices;
import com.welromex.nailsandspa.R;

import java.util.List;

public class PackageServicesAdapter extends BaseAdapter {
    private Context mContext;
    private List<PackageServices> mPackageServices;
    private LayoutInflater inflater = null;

    public PackageServicesAdapter(Context mContext, List<PackageServices> mPackageServices) {
        this.mContext = mContext;
        this.mPackageServices = mPackageServices;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Holds the row's views so recycled rows skip findViewById.
     */
    public class Holder {
        ImageView icon_imageView;
        TextView name_package_textView;
    }

    @Override
    public int getCount() {
        return mPackageServices.size();
    }

    @Override
    public PackageServices getItem(int pos) {
        return mPackageServices.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        Holder holder;
        View rowView;

        if (convertView == null) {
            holder = new Holder();
            rowView = inflater.inflate(R.layout.list_item_package_services, null);

            holder.icon_imageView = rowView
                    .findViewById(R.id.icon_imageView);

            holder.name_package_textView = rowView
                    .findViewById(R.id.package_name_textView);

            rowView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            rowView = convertView;
        }

        PackageServices packageServices = getItem(pos);

        holder.name_package_textView.setText(packageServices.name);
        String icon = packageServices.picture;
        // A null or empty picture takes the fallback branch. Any other value is loaded and fitted
        // inside the view, with the launcher icon shown if the load fails.
        if (icon != null && !icon.isEmpty()) {
            Picasso.get()
                    .load(icon)
                    .fit().centerInside()
                    .error(R.mipmap.ic_launcher).into(holder.icon_imageView);
        } else {
            // Cancelling first matters on recycled rows, because a pending load started for the
            // row's previous item could otherwise finish later and overwrite the fallback icon.
            Picasso.get().cancelRequest(holder.icon_imageView);
            holder.icon_imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher));
        }

        return rowView;
    }
}
