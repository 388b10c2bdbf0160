/*
 * Binds a list of Trading items, each a Shop or a Brand, to rows that show a picture, the name and
 * a one-line description, and forwards row taps to an OnItemClickListener. It keeps the caller's
 * list rather than a copy, so the caller changes the data and then calls notifyDataSetChanged.
 * Pictures are loaded with Picasso and fall back to a photo icon.
 */
package com.welromex.content.ui.delivery.shopproducts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.content.object.Shop;
import com.welromex.content.object.Trading;
import com.welromex.content.ui.saigontaste.Brand;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;

public class ShopProductAdapter extends RecyclerView.Adapter<ShopProductAdapter.ViewHolder> {
    /**
     * The same List instance the constructor received, so changes made by the caller show here
     * after a notify.
     */
    private List<Trading> list;
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnItemClickListener listener;

    public ShopProductAdapter(List<Trading> tradings) {
        list = tradings;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_shop_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Trading trading = list.get(position);
        // isValidUrl returns false for null or malformed text, so such items load the icon
        // directly; a valid URL still shows the icon while loading and if loading fails.
        if (URLUtil.isValidUrl(trading.picture)) {
            Picasso.get().load(trading.picture)
                    .placeholder(com.welromex.saigontaste.R.drawable.ic_photos)
                    .error(com.welromex.saigontaste.R.drawable.ic_photos)
                    .into(holder.iv);
        } else {
            Picasso.get().load(com.welromex.saigontaste.R.drawable.ic_photos).into(holder.iv);
        }

        holder.tvTitle.setText(trading.name);
        String description;
        // Shops are described by their address; every other item is treated as a Brand and shows
        // its shop count.
        if (trading instanceof Shop) {
            description = trading.address;
        } else {
            Brand brand = ((Brand) trading);
            int shop_quantity = brand.shop_quantity;
            // Zero and one use the singular key, so 0 gives "0" plus the translated "store", 1
            // gives "1" plus "store", and 5 gives "5" plus the translated "stores".
            description = shop_quantity + " " + ((shop_quantity == 0 || shop_quantity == 1) ? NailSpaApplication.getInstance().getStringTranslated("store") : NailSpaApplication.getInstance().getStringTranslated("stores"));
        }
        holder.tvDesc.setText(description);
        // The listener field is read at tap time, not bind time, so a listener set after binding
        // still receives taps.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) listener.onItemClick(list.get(position));
        });

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(Trading trading);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tvTitle, tvDesc;

        /**
         * Views are looked up once per holder and reused on every rebind.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDesc = itemView.findViewById(R.id.tv_description);
        }
    }
}
