/*
 * ViewHolder for a shop row that caches the status, name, address, distance and icon views for
 * ShopsAdapter to fill. A click passes the holder's adapter position to
 * ShopsPagingFragment.showShopDetail. The holder serves two layouts, and findViewById returns null
 * for an id the inflated layout lacks, so any of these fields may be null.
 */
package com.welromex.content.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welromex.content.ui.fragment.ShopsPagingFragment;
import com.welromex.nailsandspa.R;

/**
 * One shop row of ShopsAdapter, from list_item_find_us or list_item_shop_icon. Tapping it opens
 * the shop through ShopsPagingFragment.showShopDetail.
 */
public class ShopsHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView mStatusTextView;
    public ImageView mStatusImageView;
    public TextView mNameTextView;
    public TextView mAddressTextView;
    public TextView mDistanceTextView;
    public ImageView mIconImageView;
    /**
     * May be null, and clicks are then ignored.
     */
    private ShopsPagingFragment mShopsPagingFragment;

    public ShopsHolders(View itemView, ShopsPagingFragment shopsPagingFragment) {
        super(itemView);
        mShopsPagingFragment = shopsPagingFragment;
        mStatusTextView = itemView.findViewById(R.id.status_textView);
        mStatusImageView = itemView.findViewById(R.id.status_imageView);
        mNameTextView = itemView.findViewById(R.id.name_textView);
        mAddressTextView = itemView.findViewById(R.id.address_textView);
        mDistanceTextView = itemView.findViewById(R.id.distance_textView);
        mIconImageView = itemView.findViewById(R.id.icon_imageView);
        // The holder is its own click listener, so a tap anywhere on the row reaches onClick.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // NO_POSITION means the holder is not bound to a current item, so no shop index is passed
        // on.
        if (mShopsPagingFragment != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            mShopsPagingFragment.showShopDetail(getAdapterPosition());
        }
    }
}
