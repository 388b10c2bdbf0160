/*
 * Binds services to simple list rows showing a name, a formatted price, a duration and an image.
 * The rows have no package form and no click handling. Rows are reused through a Holder kept in
 * the view tag, and the image loads through Picasso or falls back to the launcher icon.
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
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.nailsandspa.R;

import java.util.List;

public class ServicesOnlyAdapter extends BaseAdapter {

    private List<Service> mServicesList;

    private LayoutInflater inflater = null;
    private Context mContext;

    public ServicesOnlyAdapter(Context context, List<Service> services) {
        mContext = context;
        mServicesList = services;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mServicesList.size();
    }

    public Service getItem(int position) {
        return mServicesList.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, not service ids.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        Holder holder;
        View view;

        if (contentView == null) {

            holder = new Holder();
            view = inflater.inflate(R.layout.list_item_service_only, null);

            holder.name_textView = view.findViewById(R.id.name_textView);
            holder.icon_imageView = view.findViewById(R.id.icon_imageView);
            holder.total_money_textView = view.findViewById(R.id.total_textView);
            holder.time_textView = view.findViewById(R.id.minutes_textView);

            view.setTag(holder);
        } else {
            holder = (Holder) contentView.getTag();
            view = contentView;
        }

        Service service = getItem(position);

        holder.name_textView.setText(service.getName());

        String money;
        // A price string such as "25" is parsed and passed to Utils.formatNumber. A price that
        // does not parse, or a null price, throws and is caught, and the raw text is shown.
        try {
            money = Utils.formatNumber(Float.parseFloat(service.getPrice()));
        } catch (Exception e) {
            money = service.getPrice();
        }
        holder.total_money_textView.setText(money);
        holder.time_textView.setText(service.getTime());

        String thumbnail = service.getPicture();
        // A null or empty picture counts as no picture. error() swaps in the launcher icon if the
        // URL fails to load.
        if (thumbnail != null && !thumbnail.isEmpty()) {
            Picasso.get().load(thumbnail)
                    .fit()
                    .centerInside()
                    .error(R.mipmap.ic_launcher)
                    .into(holder.icon_imageView);
        } else {
            // Cancel first so a pending load for this recycled view cannot overwrite the
            // placeholder.
            Picasso.get().cancelRequest(holder.icon_imageView);
            holder.icon_imageView.setImageDrawable(ContextCompat.
                    getDrawable(mContext, R.mipmap.ic_launcher));
        }

        return view;
    }

    /**
     * Caches the name, price, time and icon views of one row.
     */
    public class Holder {
        TextView name_textView, total_money_textView, time_textView;

        ImageView icon_imageView;
    }

}
