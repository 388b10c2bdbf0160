/*
 * Shows the shops of the Brand passed in the intent and opens the delivery services of the shop
 * the user taps. onCreate sets up the toolbar, the empty message and a list backed by mShops, then
 * calls loadShops with the brand's id. The reply of getListShopOfBrand refills mShops in place,
 * and the adapter is then told to redraw. The progress bar and the empty message are toggled
 * around the request, and a failed or unsuccessful reply shows a "can not get data" dialog.
 * onItemClick then hands the chosen Shop to ServiceActivity.
 */
package com.welromex.content.ui.delivery.shopproducts;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Shop;
import com.welromex.content.object.ShopResponse;
import com.welromex.content.object.Trading;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.delivery.ServiceActivity;
import com.welromex.content.ui.saigontaste.Brand;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The shops of a brand. Extras: "title" (the brand's name) and "content" (the Brand). The shops
 * come from getListShopOfBrand; a tap opens the shop's delivery services (ServiceActivity), as a
 * single shop does in ProductByShopFragment.
 */
public class ShopsActivity extends AppCompatActivity implements ShopProductAdapter.OnItemClickListener {

    /**
     * The adapter holds this same list instance, so loadShops clears and refills it instead of
     * replacing it. Assigning a new list would leave the adapter showing the old one.
     */
    private final List<Trading> mShops = new ArrayList<>();
    private ShopProductAdapter mAdapter;
    private ProgressBar mProgressBar;
    private TextView mEmptyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shops);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }

        mProgressBar = findViewById(R.id.loading_progressBar);
        mEmptyTextView = findViewById(R.id.empty_textView);
        // The empty message text comes from the application's translated strings under the key
        // "no_data".
        mEmptyTextView.setText(NailSpaApplication.getInstance().getStringTranslated("no_data"));

        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ShopProductAdapter(mShops);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);

        Brand brand = getIntent().getParcelableExtra("content");
        // Without a Brand no request is made, and the empty message shows at once instead of a
        // spinner.
        if (brand != null) {
            loadShops(brand.id);
        } else {
            mEmptyTextView.setVisibility(View.VISIBLE);
        }
    }

    private void loadShops(int brandId) {
        // While the request runs, the spinner is shown and the empty message is hidden so the two
        // never overlap.
        mProgressBar.setVisibility(View.VISIBLE);
        mEmptyTextView.setVisibility(View.GONE);
        RetrofitAPI.getInstance(this).getListShopOfBrand(APIs.getApplicationId(this), brandId)
                .enqueue(new Callback<ShopResponse>() {
                    @Override
                    public void onResponse(Call<ShopResponse> call, Response<ShopResponse> response) {
                        // The reply can arrive after the activity has begun closing, and then no
                        // view is touched.
                        if (isFinishing()) return;
                        mProgressBar.setVisibility(View.GONE);
                        // Clearing first makes each reply replace the shown shops rather than
                        // append to them.
                        mShops.clear();
                        // A reply counts only if it is HTTP-successful, has a body and has the
                        // body's success flag set. Anything else shows the dialog and leaves the
                        // list empty.
                        if (response.isSuccessful() && response.body() != null && response.body().success) {
                            if (response.body().shops != null) {
                                mShops.addAll(response.body().shops);
                            }
                        } else {
                            Utils.showDialogCanNotGetData(ShopsActivity.this, null);
                        }
                        // A successful reply whose shops are null or empty ends here with an empty
                        // list, so the empty message shows without a dialog.
                        mEmptyTextView.setVisibility(mShops.isEmpty() ? View.VISIBLE : View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<ShopResponse> call, Throwable t) {
                        if (isFinishing()) return;
                        mProgressBar.setVisibility(View.GONE);
                        // mShops is not cleared on failure. On the first load it is still empty,
                        // so the empty message appears along with the dialog.
                        mEmptyTextView.setVisibility(mShops.isEmpty() ? View.VISIBLE : View.GONE);
                        Utils.showDialogCanNotGetData(ShopsActivity.this, null);
                    }
                });
    }

    @Override
    public void onItemClick(Trading trading) {
        // Only Shop items open the services screen, and its address is passed as the description.
        // Any other Trading in the list is ignored on tap.
        if (trading instanceof Shop) {
            Intent intent = new Intent(this, ServiceActivity.class);
            intent.putExtra("title", trading.name);
            intent.putExtra("description", ((Shop) trading).address);
            intent.putExtra("content", trading);
            intent.putExtra("service_list_type", 2);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow just finishes this activity, returning to whatever screen started
        // it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
