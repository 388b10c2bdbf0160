package com.welromex.content.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.products.ProductList;
import com.welromex.content.products.ProductsListFragment;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The products of one category ("category_id", "title"), listed by ProductsListFragment. A tapped
 * row (ProductViewHolders) calls viewDetailProduct with its position in that list.
 */
public class ProductsActivity extends AppCompatActivity implements ProductsListFragment.OnFragmentInteractionListener {

  private static final String TAG_FRAGMENT_PRODUCTS = "products";

  private int mCategoryId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_toolbar_container);

    mCategoryId = getIntent().getIntExtra("category_id", 0);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Utils.applySkinFromServer(this, toolbar, null);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
    }

    if (getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_PRODUCTS) == null) {
      ProductsListFragment fragment = ProductsListFragment.newInstance();
      // Read by the fragment in onActivityCreated, so it is set before the commit.
      fragment.mCategoryId = mCategoryId;
      getSupportFragmentManager().beginTransaction()
        .replace(R.id.root_layout, fragment, TAG_FRAGMENT_PRODUCTS)
        .commit();
    }

    loadCurrentProducts();
  }

  /**
   * The list the fragment shows, in the same order, kept on the application so a row position
   * leads to its product.
   */
  private void loadCurrentProducts() {
    NailSpaApplication.getInstance().mCurrentProducts = null;
    RetrofitAPI.getInstance(this).getProductByCategoryID(mCategoryId).enqueue(new Callback<ProductList>() {
      @Override
      public void onResponse(Call<ProductList> call, Response<ProductList> response) {
        if (response.isSuccessful() && response.body() != null && response.body().success) {
          NailSpaApplication.getInstance().mCurrentProducts = response.body().data;
        }
      }

      @Override
      public void onFailure(Call<ProductList> call, Throwable t) {
        Toast.makeText(getApplicationContext(), NailSpaApplication.getInstance().getStringTranslated("can_not_get_data"), Toast.LENGTH_LONG).show();
      }
    });
  }

  /**
   * Opens the detail of the product at this list position; a position outside the list is
   * ignored.
   */
  public void viewDetailProduct(int position) {
    if (NailSpaApplication.getInstance().mCurrentProducts == null || position < 0
      || position >= NailSpaApplication.getInstance().mCurrentProducts.size()) {
      return;
    }
    NailSpaApplication.getInstance().mCurrentProduct = NailSpaApplication.getInstance().mCurrentProducts.get(position);
    Intent intent = new Intent(this, ProductDetailActivity.class);
    intent.putExtra("title", getIntent().getStringExtra("title"));
    startActivity(intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onFragmentInteraction(Uri uri) {

  }
}
