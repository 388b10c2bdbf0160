/*
 * Shows Service products in a grid with an image, name, price and quantity stepper. Rows are
 * inflated once and their views kept in a ViewHolder tag, and each bind reads the item from the
 * shared list by position. Plus and minus clicks do not change counts here; they pass the item and
 * position to the OnQtyChange callback, which handles the change.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.ui.saigontaste.newui.booking.OnQtyChange;
import com.welromex.nailsandspa.R;

import java.util.List;

public class ProductsGridAdapter  extends BaseAdapter {
    private Context mContext;
    private List<Service> mListData;
    private LayoutInflater inflater = null;
    private OnQtyChange mOnQtyChange;

    public ProductsGridAdapter(Context context, List<Service> mList, OnQtyChange onQtyChange) {
        mContext = context;
        mListData = mList;
        mOnQtyChange = onQtyChange;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Service getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup viewGroup) {

        // On the recycled path this instance is replaced by the holder read from the tag.
        ViewHolder holder = new ViewHolder();

        if (convertview == null) {
            convertview = inflater.inflate(R.layout.gift_coffee_row_item, viewGroup, false);
            holder.img = convertview.findViewById(R.id.id_img);
            holder.tvName = convertview.findViewById(R.id.name_textView);
            holder.tvPrices = convertview.findViewById(R.id.price_textView);
            holder.tvQty = convertview.findViewById(R.id.tv_qty_id);
            holder.btnSub = convertview.findViewById(R.id.img_minus_id);
            holder.btnAdd = convertview.findViewById(R.id.img_plus_id);

            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }

        final Service product = mListData.get(position);
        String img = product.getPicture();
        if (img != null && !TextUtils.isEmpty(img)) {
            // Images are decoded at 640 by 960 pixels, whatever the view's size.
            Picasso.get().load(img).resize(640, 960).into(holder.img);
        } else {
            // Cancels any pending load from the row's previous item and clears the image, so a
            // recycled row shows no picture for an item without one.
            Picasso.get().cancelRequest(holder.img);
            holder.img.setImageDrawable(null);
        }

        holder.tvName.setText(product.getName());
        // The raw price string is kept for the catch branch.
        String money = product.getPrice();

        // Show the formatted price when it parses as a number, otherwise the raw text
        try {
            // A null price also ends in the catch, because parsing it throws. For example, "50000"
            // is shown through Utils.formatNumber followed by " đ", while "Free" is shown
            // unchanged.
            double price = Double.parseDouble(product.getPrice());
            money = String.format("%s đ", Utils.formatNumber(price));
            holder.tvPrices.setText(money);

        } catch (Exception ex) {
            holder.tvPrices.setText(money);
        }

        // The quantity label and the minus button appear only for a positive count, so the minus
        // button cannot be tapped at zero.
        if (product.getCountSelected() > 0) {
            holder.tvQty.setText(String.valueOf(product.getCountSelected()));
            holder.tvQty.setVisibility(View.VISIBLE);

            holder.btnSub.setVisibility(View.VISIBLE);
        } else {
            holder.tvQty.setVisibility(View.GONE);

            holder.btnSub.setVisibility(View.GONE);
        }

        holder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is read from the list again at click time, using the position captured
                // during binding.
                mOnQtyChange.onAddProduct(mListData.get(position), position);
            }
        });
        holder.btnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnQtyChange.onRemoveProduct(mListData.get(position), position);
            }
        });

        return convertview;
    }

    private class ViewHolder {
        private ImageView img;
        private TextView tvName, tvPrices, tvQty;
        private ImageView btnAdd, btnSub;
    }
}
