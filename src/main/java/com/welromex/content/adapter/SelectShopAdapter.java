/*
 * Binds a list of shops to rows that reuse the staff list item layout, filling in each shop's name
 * and picture. Rows are reused through a ViewHolder stored in the view tag. Pictures load through
 * Picasso, and a row with no picture gets the launcher icon.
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
import com.welromex.content.object.Shop;
import com.welromex.nailsandspa.R;

import java.util.List;

public class SelectShopAdapter extends BaseAdapter {

    private List<Shop> mShops;

    private LayoutInflater inflater = null;
    private Context mContext;

    public SelectShopAdapter(Context context, List<Shop> shops) {
        mContext = context;
        mShops = shops;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mShops.size();
    }

    @Override
    public Shop getItem(int position) {
        return mShops.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift if shops are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        ViewHolder holder;

        if (contentView == null) {

            // The staff layout must contain all three ids looked up below, or the holder fields
            // would be null.
            contentView = inflater.inflate(R.layout.list_item_staff, null);

            holder = new ViewHolder();
            holder.mNameTextView = contentView.findViewById(R.id.name_textView);
            holder.mDescriptionTextView = contentView.findViewById(R.id.description_textView);
            holder.mIconImageView = contentView.findViewById(R.id.icon_imageView);

            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        Shop shop = getItem(position);

        holder.mNameTextView.setText(shop.getName());

        String thumbnail = shop.getPicture();
        // A null or empty picture string counts as no picture.
        if (thumbnail != null && !thumbnail.isEmpty()) {
            Picasso.get().load(thumbnail)
                    .fit().centerInside()
                    .into(holder.mIconImageView);
        } else {
            // Cancelling first stops a load started for the shop this row showed before. That load
            // could otherwise finish later and replace the launcher icon set on the next line.
            Picasso.get().cancelRequest(holder.mIconImageView);
            holder.mIconImageView.setImageResource(R.mipmap.ic_launcher);
        }

        return contentView;
    }

    /**
     * Caches the name, description and icon views of one row.
     */
    public class ViewHolder {

        TextView mNameTextView, mDescriptionTextView;

        ImageView mIconImageView;

    }
}
