/*
 * Shows a two-level list in one ListView: first the categories from the server, then the products
 * of the category the user taps. mCurrentCategory decides which level is showing. Row taps, the
 * title, Back and the home button all branch on it. mRows is the single data list behind the
 * SimpleAdapter and is rebuilt in place from mCategories or mProducts, so row positions line up
 * with the list currently shown. Each load clears its list on failure or an unsuccessful reply,
 * which shows the "no_data" text instead of rows.
 */
package com.welromex.content.ui.specialproduct;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.PackageServices;
import com.welromex.content.object.PackageServicesResponse;
import com.welromex.content.object.Service;
import com.welromex.content.object.ServicesResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.ServiceDetailsActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The INTERNALSTORE and SPECIALPRODUCTS drawer items (extra "Type"): the product categories
 * (getListCategories), then the products of the chosen one (getListProductByCategoryID). A product
 * opens ServiceDetailsActivity with the same "Type", where an internal store item is requested
 * through the order form. Back from the products returns to the categories.
 */
public class SpecialProductCategoriesActivity extends AppCompatActivity {
  private static final String KEY_NAME = "name";
  private static final String KEY_DETAIL = "detail";

  private String mType;
  private String mTitle;
  private final List<PackageServices> mCategories = new ArrayList<>();
  private final List<Service> mProducts = new ArrayList<>();
  /**
   * One map per row: KEY_NAME fills text1 and KEY_DETAIL fills text2. The adapter keeps this list,
   * so it must be changed in place and never replaced.
   */
  private final List<Map<String, String>> mRows = new ArrayList<>();
  private SimpleAdapter mAdapter;
  private View mLoadingView;
  private TextView mEmptyTextView;
  /**
   * The category whose products are listed, or null while the categories are.
   */
  private PackageServices mCurrentCategory;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_simple_list);

    mType = getIntent().getStringExtra("Type");
    mTitle = getIntent().getStringExtra("title");
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Utils.applySkinFromServer(this, toolbar, null);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(mTitle);
    }

    mLoadingView = findViewById(R.id.loading_progressBar);
    mEmptyTextView = findViewById(R.id.empty_textView);
    mEmptyTextView.setText(NailSpaApplication.getInstance().getStringTranslated("no_data"));
    ListView listView = findViewById(R.id.listView);
    mAdapter = new SimpleAdapter(this, mRows, android.R.layout.simple_list_item_2,
      new String[]{KEY_NAME, KEY_DETAIL}, new int[]{android.R.id.text1, android.R.id.text2});
    listView.setAdapter(mAdapter);
    listView.setOnItemClickListener((parent, view, position, id) -> {
      // Until a product response arrives and showProducts runs, taps still count as category taps,
      // even while a product load is pending.
      if (mCurrentCategory == null) {
        // The bound checks ignore any position beyond the list the rows were built from.
        if (position < mCategories.size()) loadProducts(mCategories.get(position));
      } else if (position < mProducts.size()) {
        Intent intent = new Intent(this, ServiceDetailsActivity.class);
        // The product goes to the details screen as Gson JSON, together with the same Type extra.
        intent.putExtra(ServiceDetailsActivity.EXTRA_SERVICE, new Gson().toJson(mProducts.get(position)));
        intent.putExtra("Type", mType);
        startActivity(intent);
      }
    });

    loadCategories();
  }

  private void loadCategories() {
    mLoadingView.setVisibility(View.VISIBLE);
    RetrofitAPI.getInstance(this).getListCategories(APIs.getApplicationId(this)).enqueue(new Callback<PackageServicesResponse>() {
      @Override
      public void onResponse(Call<PackageServicesResponse> call, Response<PackageServicesResponse> response) {
        mCategories.clear();
        // Any failure leaves mCategories empty, so showCategories shows the empty text rather than
        // stale rows.
        if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
          mCategories.addAll(response.body().data);
        }
        showCategories();
      }

      @Override
      public void onFailure(Call<PackageServicesResponse> call, Throwable t) {
        mCategories.clear();
        showCategories();
      }
    });
  }

  private void showCategories() {
    // Clearing the current category switches row taps, Back and the title back to the category
    // level.
    mCurrentCategory = null;
    if (getSupportActionBar() != null) getSupportActionBar().setTitle(mTitle);
    mRows.clear();
    for (PackageServices category : mCategories) {
      Map<String, String> row = new HashMap<>();
      row.put(KEY_NAME, category.name);
      row.put(KEY_DETAIL, "");
      mRows.add(row);
    }
    showRows();
  }

  /**
   * The category is captured in the callbacks, so the product level opens only once a response or
   * failure arrives; a failed load opens it empty.
   */
  private void loadProducts(PackageServices category) {
    mLoadingView.setVisibility(View.VISIBLE);
    RetrofitAPI.getInstance(this).getListProductByCategoryID(APIs.getApplicationId(this), category.id).enqueue(new Callback<ServicesResponse>() {
      @Override
      public void onResponse(Call<ServicesResponse> call, Response<ServicesResponse> response) {
        mProducts.clear();
        if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
          mProducts.addAll(response.body().data);
        }
        showProducts(category);
      }

      @Override
      public void onFailure(Call<ServicesResponse> call, Throwable t) {
        mProducts.clear();
        showProducts(category);
      }
    });
  }

  private void showProducts(PackageServices category) {
    mCurrentCategory = category;
    if (getSupportActionBar() != null) getSupportActionBar().setTitle(category.name);
    mRows.clear();
    for (Service product : mProducts) {
      Map<String, String> row = new HashMap<>();
      row.put(KEY_NAME, product.getName());
      // The second line of each product row shows the price string as the server sent it.
      row.put(KEY_DETAIL, product.getPrice());
      mRows.add(row);
    }
    showRows();
  }

  private void showRows() {
    // Hides the spinner for both levels, and shows the empty text only when no rows were built.
    mLoadingView.setVisibility(View.GONE);
    mAdapter.notifyDataSetChanged();
    mEmptyTextView.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onBackPressed() {
    // From the product level, Back redraws the stored categories without reloading them; from the
    // category level it leaves the activity.
    if (mCurrentCategory != null) {
      showCategories();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // The toolbar's up arrow goes through the same two-level Back handling.
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
