/*
 * Binds SearchingProduct items to rows of list_item_search, reusing rows through a Holder in the
 * view tag. Each row sets a name, a price line and a picture. The price line holds the "shop"
 * label, a formatted price, the raw price text or nothing. Pictures with a valid URL load through
 * Picasso, and all others get a default image.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.saigontaste.newui.common.model.SearchingProduct;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;

/**
 * Search results and popular searches: picture, name and, for products, the price. Shops show
 * the "shop" label instead of a price.
 */
public class SearchAdapter extends BaseAdapter {
    /**
     * Held as passed in, and getCount calls size() with no null check, so it must not be null.
     */
    private List<SearchingProduct> mItems;
    private LayoutInflater mInflater;

    public SearchAdapter(Context context, List<SearchingProduct> items) {
        mItems = items;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public SearchingProduct getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_search, parent, false);
            holder = new Holder();
            holder.pictureImageView = convertView.findViewById(R.id.picture_imageView);
            holder.nameTextView = convertView.findViewById(R.id.name_textView);
            holder.priceTextView = convertView.findViewById(R.id.price_textView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        SearchingProduct item = getItem(position);
        // A null name shows as empty text.
        holder.nameTextView.setText(item.name != null ? item.name : "");
        // A SHOP element, matched in any letter case, shows the translated "shop" label even if it
        // carries a price.
        if (item.element_type != null && item.element_type.equalsIgnoreCase("SHOP")) {
            holder.priceTextView.setText(NailSpaApplication.getInstance().getStringTranslated("shop"));
        } else if (item.price != null && !item.price.isEmpty()) {
            try {
                holder.priceTextView.setText(Utils.formatNumber(Float.valueOf(item.price)) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
            } catch (NumberFormatException e) {
                holder.priceTextView.setText(item.price);
            }
        } else {
            // Set to empty text so a recycled row does not keep the previous item's price.
            holder.priceTextView.setText("");
        }
        // URLUtil.isValidUrl is false for null or empty text, so a missing picture takes the
        // default image.
        if (URLUtil.isValidUrl(item.picture)) {
            // A gray color shows while loading, and fit() resizes the image to the ImageView's
            // measured size before center-cropping it.
            Picasso.get().load(item.picture).placeholder(R.color.GrayLight).fit().centerCrop().into(holder.pictureImageView);
        } else {
            // The default drawable comes from the com.welromex.saigontaste resource class.
            holder.pictureImageView.setImageResource(com.welromex.saigontaste.R.drawable.bg_default_images);
        }
        return convertView;
    }

    private static class Holder {
        ImageView pictureImageView;
        TextView nameTextView;
        TextView priceTextView;
    }
}
