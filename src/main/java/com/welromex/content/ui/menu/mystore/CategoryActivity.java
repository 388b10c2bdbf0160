/*
 * Loads an external store's categories into tabs and shows the products of the selected tab in a
 * two-column grid. onCreate builds the views and the tab listener, then calls loadCategories.
 * Adding the tabs triggers the listener, which calls loadProducts with the category at the tab's
 * position. mCategories and the tabs share one order, and mProducts is the list the adapter draws.
 * Only one product request is kept in mProductsCall, and any answer from a replaced request is
 * dropped.
 */
package com.welromex.content.ui.menu.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.StoreCategory;
import com.welromex.content.products.Product2;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Menus "EXTERNALSTORE", "BOEXTERNALSTORE" and "SOEXTERNALSTORE": the categories of an external
 * store (extra "external_store_number": 0, 1 or 2) as tabs, and the products of the chosen
 * category as a grid. A product opens StoreItemDetailActivity (extra "content").
 */
public class CategoryActivity extends AppCompatActivity {

    /**
     * Categories in the same order as the tabs, so a tab's position indexes straight into this
     * list.
     */
    private final List<StoreCategory> mCategories = new ArrayList<>();
    private final List<Product2> mProducts = new ArrayList<>();

    private TabLayout mTabLayout;
    private ProgressBar mProgressBar;
    private TextView mEmptyTextView;
    private ProductsAdapter mAdapter;
    /**
     * The product request in flight or made last; it is kept so that a newer tab choice can cancel
     * it.
     */
    private Call<Product2.ListProductOfSite> mProductsCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_category);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }

        mTabLayout = findViewById(R.id.tabLayout);
        mProgressBar = findViewById(R.id.loading_progressBar);
        mEmptyTextView = findViewById(R.id.empty_textView);
        mEmptyTextView.setText(NailSpaApplication.getInstance().getStringTranslated("no_data"));

        RecyclerView recyclerView = findViewById(R.id.products_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter = new ProductsAdapter();
        recyclerView.setAdapter(mAdapter);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting another tab loads its category, using the tab's position as the index
                // into mCategories.
                loadProducts(mCategories.get(tab.getPosition()).id);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the tab that is already selected does not reload its products.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // A missing store number falls back to 0.
        loadCategories(getIntent().getIntExtra("external_store_number", 0));
    }

    private void loadCategories(int externalStore) {
        // Only the spinner is set here; the empty text and the error dialog are left to the
        // callbacks.
        mProgressBar.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(this).getCategoriesExternalStore(APIs.getApplicationId(this), externalStore)
                .enqueue(new Callback<StoreCategory.Response>() {
                    @Override
                    public void onResponse(@NonNull Call<StoreCategory.Response> call, @NonNull Response<StoreCategory.Response> response) {
                        if (isFinishing()) return;
                        mProgressBar.setVisibility(View.GONE);
                        if (response.isSuccessful() && response.body() != null && response.body().success) {
                            // The list is replaced only on success; after an error the earlier
                            // categories stay.
                            mCategories.clear();
                            if (response.body().data != null) {
                                mCategories.addAll(response.body().data);
                            }
                            // With no categories no tab is added, so no product request is made
                            // and only the empty text shows.
                            if (mCategories.isEmpty()) {
                                mEmptyTextView.setVisibility(View.VISIBLE);
                            }
                            // Adding the first tab selects it, which loads its products.
                            for (StoreCategory category : mCategories) {
                                mTabLayout.addTab(mTabLayout.newTab().setText(category.name));
                            }
                        } else {
                            mEmptyTextView.setVisibility(View.VISIBLE);
                            Utils.showDialogCanNotGetData(CategoryActivity.this, null);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<StoreCategory.Response> call, @NonNull Throwable t) {
                        if (isFinishing()) return;
                        mProgressBar.setVisibility(View.GONE);
                        mEmptyTextView.setVisibility(View.VISIBLE);
                        Utils.showDialogCanNotGetData(CategoryActivity.this, null);
                    }
                });
    }

    private void loadProducts(int categoryId) {
        // Only the answer for the tab chosen last is shown.
        if (mProductsCall != null) {
            mProductsCall.cancel();
        }
        // The old products are cleared and the grid is redrawn at once, so the previous category's
        // items do not stay under the new tab while the request runs.
        mProducts.clear();
        mAdapter.notifyDataSetChanged();
        mEmptyTextView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mProductsCall = RetrofitAPI.getInstance(this).getListProductOfCategories(APIs.getApplicationId(this), categoryId);
        mProductsCall.enqueue(new Callback<Product2.ListProductOfSite>() {
            @Override
            public void onResponse(@NonNull Call<Product2.ListProductOfSite> call, @NonNull Response<Product2.ListProductOfSite> response) {
                // A cancelled call can still reach these callbacks. The isCanceled check stops a
                // replaced request from hiding the spinner, adding products or showing an error.
                if (isFinishing() || call.isCanceled()) return;
                mProgressBar.setVisibility(View.GONE);
                // An unsuccessful answer or null data leaves the grid empty with the empty text,
                // with no error dialog.
                if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
                    mProducts.addAll(response.body().data);
                }
                mAdapter.notifyDataSetChanged();
                mEmptyTextView.setVisibility(mProducts.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<Product2.ListProductOfSite> call, @NonNull Throwable t) {
                if (isFinishing() || call.isCanceled()) return;
                mProgressBar.setVisibility(View.GONE);
                mEmptyTextView.setVisibility(View.VISIBLE);
                Utils.showDialogCanNotGetData(CategoryActivity.this, null);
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

    private class ProductsAdapter extends RecyclerView.Adapter<ProductHolder> {

        @NonNull
        @Override
        public ProductHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ProductHolder(LayoutInflater.from(CategoryActivity.this).inflate(R.layout.list_item_store_product, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ProductHolder holder, int position) {
            Product2 product = mProducts.get(position);
            holder.titleTextView.setText(product.title);
            // A product with is_discount 1 shows getDiscountPrice(), any other the plain price.
            // For example, with is_discount 0 and price 120 the label is Utils.formatNumber(120),
            // a space and the currency unit.
            float price = product.is_discount == 1 ? product.getDiscountPrice() : product.price;
            holder.priceTextView.setText(Utils.formatNumber(price) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
            if (!TextUtils.isEmpty(product.picture)) {
                Picasso.get().load(product.picture).fit().centerCrop().into(holder.pictureImageView);
            } else {
                holder.pictureImageView.setImageDrawable(null);
            }
            // The product is captured at bind time; a rebind replaces the listener, so a tap opens
            // the product the cell currently shows.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(CategoryActivity.this, StoreItemDetailActivity.class);
                intent.putExtra("title", product.title);
                // The whole product is passed as the extra "content", and its title separately as
                // "title".
                intent.putExtra("content", product);
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return mProducts.size();
        }
    }

    private static class ProductHolder extends RecyclerView.ViewHolder {
        final ImageView pictureImageView;
        final TextView titleTextView;
        final TextView priceTextView;

        ProductHolder(View itemView) {
            super(itemView);
            pictureImageView = itemView.findViewById(R.id.picture_imageView);
            titleTextView = itemView.findViewById(R.id.title_textView);
            priceTextView = itemView.findViewById(R.id.price_textView);
        }
    }
}
