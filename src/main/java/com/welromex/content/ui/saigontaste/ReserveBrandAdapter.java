/*
 * Shows brands followed by shops in one Android list adapter, plus an optional number of
 * placeholder rows while data is loading. Positions below the brand count map to brands, and later
 * positions have that count subtracted to index into shops. While loadingItems is above zero,
 * every row is drawn as a blank loading placeholder and getView returns early. Each row's reserve
 * button checks that getUser_2 returns non-null and then opens the brand's shop list or the shop's
 * reservation screen; otherwise it asks for login, which goes through moveLoginActivity.
 */
package com.welromex.content.ui.saigontaste;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.elyeproj.loaderviewlibrary.LoaderImageView;
import com.elyeproj.loaderviewlibrary.LoaderTextView;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Shop;
import com.welromex.content.ui.reservation.restaurant.ReservationRestaurantActivity;
import com.welromex.content.ui.reservation.restaurant.ShopsOfBrandActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;

public class ReserveBrandAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Brand> mBrands;
    private Activity mContext;
    public List<Shop> mShops;
    /**
     * Adds this many rows to getCount. While it is positive, getView draws only placeholders,
     * whatever brands or shops are present.
     */
    public int loadingItems = 0;

    public ReserveBrandAdapter(Activity context, List<Brand> brands, List<Shop> shops) {
        mBrands = brands;
        mShops = shops;
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Same as the three-argument form, but it starts in the loading state with loadings
     * placeholder rows.
     */
    public ReserveBrandAdapter(Activity context, List<Brand> brands, List<Shop> shops, int loadings) {
        mBrands = brands;
        mShops = shops;
        mContext = context;
        loadingItems = loadings;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // Example: 2 brands, 3 shops and 0 loading items give 5 rows. With loadingItems set to 4
        // the count is 9, and all 9 are drawn as placeholders.
        return mBrands.size() + mShops.size() + loadingItems;
    }

    public Brand getItem(int position) {
        // Indexes only mBrands, so List.get throws for any shop or placeholder position. getView
        // calls it only after checking position < mBrands.size().
        return mBrands.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    public class Holder {
        LoaderTextView mDescriptionTextView;
        LoaderImageView mIconImageView;
        LoaderTextView mNameTextView;
        Button mReserveButton;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.list_item_brand_reserve, null);
            holder.mNameTextView = convertView.findViewById(R.id.name_textView);
            holder.mDescriptionTextView = convertView.findViewById(R.id.description_textView);
            holder.mIconImageView = convertView.findViewById(R.id.icon_imageView);
            holder.mReserveButton = convertView.findViewById(R.id.reserve_button);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Starts empty, so a row that matches neither a brand nor a shop falls through to the
        // company logo below.
        String url = "";

        if(loadingItems > 0){
            holder.mReserveButton.setVisibility(View.INVISIBLE);

            // Cancelling the pending Picasso request stops an image from an earlier bind landing
            // in a recycled row after it became a placeholder. resetLoader then puts the cleared
            // views back into their loading look.
            Picasso.get().cancelRequest(holder.mIconImageView);
            holder.mIconImageView.setImageDrawable(null);
            holder.mIconImageView.resetLoader();
            holder.mNameTextView.setText("");
            holder.mDescriptionTextView.setText("");
            holder.mDescriptionTextView.resetLoader();
            holder.mNameTextView.resetLoader();

            return convertView;
        }else{
            holder.mReserveButton.setVisibility(View.VISIBLE);
        }

        // show brand
        if (position < mBrands.size()) {
            final Brand brand = getItem(position);
            url = brand.picture;

            holder.mNameTextView.setText(brand.name);
            // Example: shop_quantity 3 gives "3 " plus the translated "stores", and 1 gives "1 "
            // plus "store". A value of 0 also takes the singular key because the test is > 1.
            holder.mDescriptionTextView.setText(brand.shop_quantity + " " +
                    NailSpaApplication.getInstance()
                            .getStringTranslated(brand.shop_quantity > 1 ? "stores" : "store"));
            // Set on every bind of a brand row, replacing any handler left over from the item this
            // recycled row showed before.
            holder.mReserveButton.setOnClickListener(v -> {
                if (NailSpaApplication.getInstance().getUser_2() != null) {
                    Intent intent = new Intent(mContext, ShopsOfBrandActivity.class);
                    intent.putExtra(ShopsOfBrandActivity.EXTRA_BRAND, brand);
                    // Sends the brand's shop_quantity under EXTRA_SHOP_LOADING, alongside the
                    // brand itself.
                    intent.putExtra(ShopsOfBrandActivity.EXTRA_SHOP_LOADING, brand.shop_quantity);
                    mContext.startActivity(intent);
                } else {
                    Utils.showDialogYesNo(mContext,
                            NailSpaApplication.getInstance().getCompanyProfile().getName(),
                            NailSpaApplication.getInstance().getStringTranslated("request_login"),
                            (dialog, which) -> {
                                // Only the positive answer leads on to login; the negative button
                                // gets a null listener.
                                moveLoginActivity();
                            }, null);
                }
            });
        } else {
            // show shop
            int newPosition = position - mBrands.size();

            // Since position is at least mBrands.size(), newPosition is never negative here.
            // Positions past the last shop skip this block, leave the row's text unchanged, and
            // get the company logo below.
            if(newPosition>-1 && newPosition < mShops.size()) {
                Shop shop = mShops.get(newPosition);
                // Uses the shop's logo when it is non-null and non-empty, and otherwise falls back
                // to getPicture.
                url = shop.logo != null && !shop.logo.isEmpty() ? shop.logo : shop.getPicture();

                holder.mNameTextView.setText(shop.getName());
                holder.mDescriptionTextView.setText(shop.getAddress());
                holder.mReserveButton.setOnClickListener(v -> {
                    if (NailSpaApplication.getInstance().getUser_2() != null) {
                        Intent intent = new Intent(mContext, ReservationRestaurantActivity.class);
                        intent.putExtra(ReservationRestaurantActivity.EXTRA_SHOP, shop);
                        mContext.startActivity(intent);
                    } else {
                        Utils.showDialogYesNo(mContext,
                                NailSpaApplication.getInstance().getCompanyProfile().getName(),
                                NailSpaApplication.getInstance().getStringTranslated("request_login"),
                                (dialog, which) -> {
                                    moveLoginActivity();
                                }, null);
                    }
                });
            }
        }

        // A null or empty url loads the company logo with no error drawable. A non-empty url shows
        // R.mipmap.ic_launcher if the load fails.
        if (url == null || url.isEmpty()) {
            url = NailSpaApplication.getInstance().getCompanyProfile().logoUrl;
            Picasso.get().load(url).into(holder.mIconImageView);
        } else {
            Picasso.get().load(url).error(R.mipmap.ic_launcher).into(holder.mIconImageView);
        }

        return convertView;
    }

    private void moveLoginActivity(){
        // Moves to login only when Utils.isNetworkAvailable reports a connection. Otherwise it
        // shows a dialog titled with the company name and the translated
        // "can_not_connect_internet" text, with a null listener.
        if (Utils.isNetworkAvailable(mContext)) {
            NavigationUtils.moveToLogin(mContext,false,111);
        } else {
            Utils.showDialog(mContext,
                    NailSpaApplication.getInstance().getCompanyProfile().getName(),
                    NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"),
                    null);
        }
    }
}
