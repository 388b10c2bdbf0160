/*
 * Turns a list of shop categories into list rows, each showing the category name and its logo.
 * Rows are inflated once and then reused: the Holder stored in each row's tag keeps the looked-up
 * views, and getView rebinds them for whatever position it is asked for. Logos load through
 * Picasso, with the launcher icon as the fallback.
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
import com.welromex.content.object.ShopCategory;
import com.welromex.nailsandspa.R;

import java.util.List;

public class ShopCategoriesAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<ShopCategory> mShopCategories;
    private Context mContext;

    public ShopCategoriesAdapter(Context context, List<ShopCategory> shopCategories) {
        this.mContext = context;
        this.mShopCategories = shopCategories;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mShopCategories.size();
    }

    @Override
    public ShopCategory getItem(int position) {
        return mShopCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item's id changes if the list is reordered.
        return position;
    }

    /**
     * Views are found once per inflated row and kept in the row's tag, so a reused row skips
     * findViewById.
     */
    public class Holder {
        TextView name_package_textView;
        ImageView icon_imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        final Holder holder;
        // A null convertView means no row is available for reuse, so a new one is inflated and
        // given its holder; otherwise the row and its holder are taken as they are.
        if (convertView == null) {
            holder = new Holder();
            rowView = inflater.inflate(R.layout.list_item_shop_category, null);
            holder.icon_imageView = (ImageView) rowView.findViewById(R.id.icon_imageView);
            holder.name_package_textView = (TextView) rowView.findViewById(R.id.package_name_textView);
            rowView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            rowView = convertView;
        }

        ShopCategory category = getItem(position);
        holder.name_package_textView.setText(category.name);

        String url = category.logo;
        if (url != null && !url.isEmpty()) {
            // A failed download shows the launcher icon in place of the logo.
            Picasso.get().load(url).fit().centerInside()
                    .error(R.mipmap.ic_launcher)
                    .into(holder.icon_imageView);
        } else {
            // Cancelling first stops a still-running load for the row's previous category from
            // replacing the launcher icon when it finishes.
            Picasso.get().cancelRequest(holder.icon_imageView);
            holder.icon_imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher));
        }
        return rowView;
    }
}
