/*
 * Lists the shops of the brand passed in the intent and lets the user start a restaurant
 * reservation for any one of them. onCreate sets up the toolbar, shows the shop count from the
 * extras at once and starts loadShops. The Retrofit callback then refills mShops, corrects the
 * count and notifies ShopsAdapter, whose rows read mShops directly. The list, the adapter and the
 * two views are shared by onCreate, the callback and the adapter, so loadShops must run only after
 * onCreate has assigned them.
 */
package com.welromex.content.ui.reservation.restaurant;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Shop;
import com.welromex.content.object.ShopResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.saigontaste.Brand;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The shops of one brand (EXTRA_BRAND), each with a reserve button that opens
 * ReservationRestaurantActivity. EXTRA_SHOP_LOADING is the brand's shop count, shown while the
 * list loads.
 */
public class ShopsOfBrandActivity extends AppCompatActivity {
    public static final String EXTRA_BRAND = "ex_brand";
    public static final String EXTRA_SHOP_LOADING = "ex_shop_loading";

    /**
     * Backing list of the adapter. It is changed only in the Retrofit callback on the main thread,
     * and each change is followed by notifyDataSetChanged.
     */
    private final List<Shop> mShops = new ArrayList<>();
    private ShopsAdapter mAdapter;
    private ProgressBar mProgressBar;
    private TextView mDescriptionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shops_of_brand);

        // Both extras are optional. Without a brand the title is empty and nothing loads; without
        // a count the text shows 0.
        Brand brand = getIntent().getParcelableExtra(EXTRA_BRAND);
        int shopQuantity = getIntent().getIntExtra(EXTRA_SHOP_LOADING, 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(brand != null ? brand.name : "");
        }

        mDescriptionTextView = findViewById(R.id.description_textView);
        // The plural key is used only for counts above one: 3 gives "3" plus the "stores" text,
        // while both 1 and 0 take "store".
        mDescriptionTextView.setText(shopQuantity + " " + NailSpaApplication.getInstance()
                .getStringTranslated(shopQuantity > 1 ? "stores" : "store"));
        mProgressBar = findViewById(R.id.loading_progressBar);

        ListView listView = findViewById(R.id.shops_listView);
        mAdapter = new ShopsAdapter();
        listView.setAdapter(mAdapter);

        // With no brand there is nothing to request, so the spinner is hidden and the list stays
        // empty.
        if (brand != null) {
            loadShops(brand.id);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the spinner and asks the server for the brand's shops under this app's id. The answer
     * arrives later through the callback.
     */
    private void loadShops(int brandId) {
        mProgressBar.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(this).getListShopOfBrand(APIs.getApplicationId(this), brandId)
                .enqueue(new Callback<ShopResponse>() {
                    @Override
                    public void onResponse(Call<ShopResponse> call, Response<ShopResponse> response) {
                        // The answer can arrive after the user has left the screen; in that case
                        // the callback returns without touching the views or the list.
                        if (isFinishing()) return;
                        mProgressBar.setVisibility(View.GONE);
                        // The list is cleared before the check, so any unusable answer (HTTP
                        // error, empty body, success false or no shops) leaves an empty list
                        // behind the error dialog.
                        mShops.clear();
                        if (response.isSuccessful() && response.body() != null && response.body().success
                                && response.body().shops != null) {
                            mShops.addAll(response.body().shops);
                            // The count from the extra is replaced by the number of shops actually
                            // returned, using the same store/stores rule.
                            mDescriptionTextView.setText(mShops.size() + " " + NailSpaApplication.getInstance()
                                    .getStringTranslated(mShops.size() > 1 ? "stores" : "store"));
                        } else {
                            Utils.showDialogCanNotGetData(ShopsOfBrandActivity.this, null);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<ShopResponse> call, Throwable t) {
                        // On a network failure the current list is kept as it was; only the
                        // spinner is hidden and the dialog is shown.
                        if (isFinishing()) return;
                        mProgressBar.setVisibility(View.GONE);
                        Utils.showDialogCanNotGetData(ShopsOfBrandActivity.this, null);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One row per shop: logo (or picture), name, address and the reserve button.
     */
    private class ShopsAdapter extends BaseAdapter {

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A non-null convertView is reused, so every view in it is set
            // again below for the new shop.
            View vi = convertView;
            if (vi == null) {
                vi = LayoutInflater.from(ShopsOfBrandActivity.this).inflate(R.layout.list_item_brand_reserve, parent, false);
            }
            TextView nameTextView = vi.findViewById(R.id.name_textView);
            TextView descriptionTextView = vi.findViewById(R.id.description_textView);
            ImageView iconImageView = vi.findViewById(R.id.icon_imageView);
            Button reserveButton = vi.findViewById(R.id.reserve_button);

            Shop shop = getItem(position);
            nameTextView.setText(shop.getName());
            descriptionTextView.setText(shop.getAddress());
            reserveButton.setText(NailSpaApplication.getInstance().getStringTranslated("reserve"));
            // The listener is replaced on each bind, so a recycled row reserves the shop it now
            // shows, which is passed as an extra.
            reserveButton.setOnClickListener(v -> {
                Intent intent = new Intent(ShopsOfBrandActivity.this, ReservationRestaurantActivity.class);
                intent.putExtra(ReservationRestaurantActivity.EXTRA_SHOP, shop);
                startActivity(intent);
            });
            // The logo is used when it is non-empty, otherwise the picture. If loading the image
            // fails, the launcher icon is shown.
            String url = shop.logo != null && !shop.logo.isEmpty() ? shop.logo : shop.getPicture();
            if (url != null && !url.isEmpty()) {
                Picasso.get().load(url).error(R.mipmap.ic_launcher).into(iconImageView);
            } else {
                // Any pending load for the row's previous shop is cancelled first; otherwise it
                // could finish later and replace the launcher icon with that shop's image.
                Picasso.get().cancelRequest(iconImageView);
                iconImageView.setImageResource(R.mipmap.ic_launcher);
            }
            return vi;
        }
    }
}
