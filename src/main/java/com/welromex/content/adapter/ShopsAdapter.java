/*
 * Binds a list of shops to a RecyclerView, showing each shop's open or closed status, name,
 * optional address, distance and an icon. The row layout is chosen when holders are created, from
 * the company profile's shop_startup_type, and every holder gets the ShopsPagingFragment passed in
 * at construction. Binding then fills the holder's views from the shop at that position and loads
 * the images through Picasso.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.content.object.Shop;
import com.welromex.content.ui.fragment.ShopsPagingFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;

public class ShopsAdapter extends RecyclerView.Adapter<ShopsHolders> {
    private List<Shop> mShops;
    private Context mContext;
    private ShopsPagingFragment mShopsPagingFragment;

    public ShopsAdapter(Context context, List<Shop> shops, ShopsPagingFragment shopsPagingFragment) {
        this.mShops = shops;
        this.mContext = context;
        this.mShopsPagingFragment = shopsPagingFragment;
    }

    @Override
    public ShopsHolders onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View layoutView;
        // The profile is read each time a holder is created. The value 2 picks
        // list_item_shop_icon, and any other value picks list_item_find_us.
        if (NailSpaApplication.getInstance().getCompanyProfile().shop_startup_type == 2) {
            layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_shop_icon, null);
        } else {
            layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_find_us, null);
        }
        return new ShopsHolders(layoutView, mShopsPagingFragment);
    }

    @Override
    public void onBindViewHolder(ShopsHolders shopsHolders, int position) {
        Shop shop = mShops.get(position);

        // Status text is looked up by the keys "closed" and "open". The status icons come from the
        // com.welromex.saigontaste R class rather than the app's own R.
        if (shop.isClosed == true) {
            shopsHolders.mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("closed"));
            Picasso.get().load(com.welromex.saigontaste.R.drawable.ic_status_closed).fit().centerInside()
                    .into(shopsHolders.mStatusImageView);
        } else {
            shopsHolders.mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("open"));
            Picasso.get().load(com.welromex.saigontaste.R.drawable.ic_status_open).fit().centerInside()
                    .into(shopsHolders.mStatusImageView);
        }

        shopsHolders.mNameTextView.setText(shop.getName());
        // The address view is hidden rather than left as it is, because a reused holder may still
        // show another shop's address.
        if (shop.getAddress() != null && !shop.getAddress().isEmpty()) {
            shopsHolders.mAddressTextView.setText(shop.getAddress());
            shopsHolders.mAddressTextView.setVisibility(View.VISIBLE);
        } else {
            shopsHolders.mAddressTextView.setVisibility(View.GONE);
        }

        shopsHolders.mDistanceTextView.setText(shop.getDistanceString(true));

        // Prefer the logo, fall back to the picture
        String url;
        // The picture is only checked for null. An empty picture still ends in the launcher
        // branch, because url then stays empty.
        if (shop.logo != null && !shop.logo.isEmpty()) {
            url = shop.logo;
        } else if (shop.getPicture() != null) {
            url = shop.getPicture();
        } else {
            // An empty string marks that neither image is available, which leads to the launcher
            // icon below.
            url = "";
        }
        // For example, a shop with an empty logo and a picture URL loads the picture, and a failed
        // load of it falls back to the launcher icon.
        if (!url.isEmpty()) {
            Picasso.get().load(url).fit()
                    .centerInside()
                    .error(R.mipmap.ic_launcher)
                    .into(shopsHolders.mIconImageView);
        } else {
            Picasso.get().load(R.mipmap.ic_launcher).fit()
                    .centerInside()
                    .into(shopsHolders.mIconImageView);
        }
    }

    @Override
    public int getItemCount() {
        return this.mShops.size();
    }
}
