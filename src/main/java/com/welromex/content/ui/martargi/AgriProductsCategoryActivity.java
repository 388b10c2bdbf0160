/*
 * Lists the products of the category passed in the launching intent, paging them from the server
 * as the user scrolls down, and sends taps to the product details screen. onCreate reads the
 * category and builds the list. It then either shows products handed over in the intent or fetches
 * the first page, and the scroll listener asks getProductByCategory for each further page.
 * isLoading, isEndList, mItemLoaded and mTotalItem together decide whether another page may be
 * requested. onResume refreshes the cart badge in the search box.
 */
package com.welromex.content.ui.martargi;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.PackageServices;
import com.welromex.content.object.Service;
import com.welromex.content.object.ServicesResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.ServiceDetailsActivity;
import com.welromex.content.ui.customview.SearchBoxView;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.content.ui.quickorder.CreateQuickOrderActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AgriProductsCategoryActivity extends AppCompatActivity implements
    AgriProductsAdapter.OnItemClickListener {

  /**
   * Limit for a prefilled list: if the intent hands over fewer products than this, there is
   * nothing more to page, so 10 products set isEndList at once.
   */
  public static final int LOAD_LENGTH = 15;

  @BindView(R.id.products_recyclerView)
  RecyclerView mProductsRecyclerView;
  @BindView(R.id.search_box)
  SearchBoxView mSearchBox;

  private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
  private AgriProductsAdapter adapter;

  /**
   * The adapter holds this same list, so each page is appended here and the adapter is then
   * notified.
   */
  private List<Service> mServices = new ArrayList<>();
  private PackageServices mPackageServices;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_agri_products_category);
    ButterKnife.bind(this);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Utils.applySkinFromServer(this, toolbar, null);

    if (getIntent() != null) {
      mPackageServices = (PackageServices) getIntent().getParcelableExtra("category");
    }

    // Without a category there is no id to query, so the screen closes before any further setup.
    if (mPackageServices == null) {
      finish();
      return;
    }

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);

      mSearchBox.setHintSearch("Bạn đang tìm gì...");
    }

    // Must run before any fetch, because getProductByCategory uses both the adapter and the
    // RecyclerView's adapter.
    intProductRecyclerView();
    if (getIntent() != null) {
      if (getIntent().hasExtra("services")) {
        mServices.addAll(getIntent().getParcelableArrayListExtra("services"));
        // The prefilled count becomes the offset for the next page request. With 20 products
        // passed, no request is made now and paging later starts at offset 20; with 0, the first
        // page is fetched instead.
        mItemLoaded = mServices.size();
        if (mItemLoaded < LOAD_LENGTH) {
          isEndList = true;
        }
        if (mItemLoaded == 0) {
          getProductByCategory(true, false);
        }
      } else {
        getProductByCategory(true, false);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    loadMainCart();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int id = item.getItemId();

    if (id == android.R.id.home) {
      onBackPressed();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onItemClick(Service service, View view, View flipView, int flipStatus) {
    // Buying now (1) or adding to the cart (2) requires a logged-in user
    if (flipStatus == 1 || flipStatus == 2) {
      if (NailSpaApplication.getInstance().getUser_2() == null) {
        Utils.showDialogYesNo(this,
                              NailSpaApplication.getInstance().getCompanyProfile().getName(),
                              NailSpaApplication.getInstance().getStringTranslated(
                                  "request_login"),
                              (dialog, which) -> moveLoginActivity(), null);
        return;
      }
    }
    if (flipView != null) {
      initFlip(flipView);
    }
    Intent intent = new Intent(this,
                               ServiceDetailsActivity.class);
    // flipStatus picks the extra the details screen receives: 1 adds buy_now and 2 adds
    // add_to_cart. Any other value with no logged-in user sets buyOnline to 2 on the service
    // before it is serialized.
    if (flipStatus == 1) {
      intent.putExtra("buy_now", true);
    } else if (flipStatus == 2) {
      intent.putExtra("add_to_cart", true);
    } else {
      if (NailSpaApplication.getInstance().getUser_2() == null) {
        service.buyOnline = 2;
      }
    }
    // The service is sent as Gson JSON, so the details screen reads any buyOnline change made just
    // above.
    intent.putExtra("service_json", new Gson().toJson(service));
    // The tapped view's transition name goes both as an extra and as the shared-element name, so
    // the details screen can pair it with its image.
    intent.putExtra("animal_image_transition_name", ViewCompat.getTransitionName(view));
    startActivity(intent,
                  ActivityOptionsCompat
                      .makeSceneTransitionAnimation(this, view,
                                                    ViewCompat.getTransitionName(view))
                      .toBundle());
  }

  private int pastVisibleItems, visibleItemCount, totalItemCount;
  private boolean isLoading = false;

  private void intProductRecyclerView() {
    adapter = new AgriProductsAdapter(mServices);
    adapter.setOnItemClickListener(this);
    mProductsRecyclerView.setHasFixedSize(true);
    // One vertical span, so findFirstVisibleItemPositions below yields a single entry.
    mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1,
                                                                 StaggeredGridLayoutManager.VERTICAL);
    mProductsRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
    mProductsRecyclerView.setAdapter(adapter);
    mProductsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
          visibleItemCount = mStaggeredGridLayoutManager.getChildCount();
          totalItemCount = mStaggeredGridLayoutManager.getItemCount();
          int[] firstVisibleItems = mStaggeredGridLayoutManager.findFirstVisibleItemPositions(null);
          if (firstVisibleItems != null && firstVisibleItems.length > 0) {
            pastVisibleItems = firstVisibleItems[0];
          }

          if (!isLoading && !isEndList) {
            // Loads when the end of the list is on screen. With 30 items, first visible position
            // 24 and 6 children, 24 + 6 >= 30 requests the next page.
            if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
              isLoading = true;
              getProductByCategory(false, false);
            }
          }
        }

      }
    });
  }

  /**
   * Adds up the amount of every item in the application-wide main cart and shows the total on the
   * cart badge. The click handler is replaced on each call: with items it opens
   * CreateQuickOrderActivity for the main cart, and with none it shows a translated notice.
   */
  private void loadMainCart() {
    int count = 0;
    if (NailSpaApplication.getInstance().mMainCartItems != null &&
        !NailSpaApplication.getInstance().mMainCartItems.isEmpty()) {
      for (CartData.Item item : NailSpaApplication.getInstance().mMainCartItems) {
        count += item.amount;
      }
    }
    mSearchBox.setCartNumber(count);
    if (count > 0) {
      mSearchBox.setCartOnClick(view -> {
        Intent intent = new Intent(this, CreateQuickOrderActivity.class);
        intent.putExtra("main_cart", true);
        startActivity(intent);
      });
    } else {
      mSearchBox.setCartOnClick(view -> {
        String message = "No item has been selected";
        message = NailSpaApplication.getInstance().getStringTranslatedParse(message);
        Utils.showDialog(AgriProductsCategoryActivity.this,
                         "",
                         message,
                         null);
      });
    }
  }

  /**
   * Sent as the search filter with each page request.
   */
  private String mCurrentSearchString = "";
  private boolean isEndList = false;
  private int mItemLoaded = 0;
  /**
   * -1 means the server total is not known yet. It is taken from the first successful response
   * after a reset and kept for later pages.
   */
  public int mTotalItem = -1;

  /**
   * Requests one page of the category's products at offset mItemLoaded with page size 30, and
   * appends the page to mServices. isFirstLoad first resets the offset, total, end flag and list.
   * On success, each returned item moves mItemLoaded forward. With a total of 45, pages of 30 and
   * 15 bring it to 30 and then 45, and 45 >= 45 sets isEndList.
   */
  private void getProductByCategory(boolean isFirstLoad, boolean isSearch) {
    if (isFirstLoad) {
      isEndList = false;
      mItemLoaded = 0;
      mTotalItem = -1;
      mServices.clear();
      mProductsRecyclerView.getAdapter().notifyDataSetChanged();
    }
    isLoading = true;
    adapter.setShowLoader(true);
    RetrofitAPI.getInstance(this)
               .getListProductByCategoryID(APIs.getApplicationId(this),
                                           mPackageServices.id,
                                           mItemLoaded,
                                           30,
                                           mCurrentSearchString)
               .enqueue(new Callback<ServicesResponse>() {
                 @Override
                 public void onResponse(Call<ServicesResponse> call,
                                        Response<ServicesResponse> response) {
                   if (response.isSuccessful() && response.body().success) {
                     for (Service r : response.body().data) {
                       mItemLoaded++;
                       AgriProductsCategoryActivity.this.mServices.add(r);
                     }

                     if (mTotalItem == -1) {
                       mTotalItem = response.body().total_data;
                     }

                     if (mItemLoaded >= mTotalItem) {
                       isEndList = true;
                     }

                     mProductsRecyclerView.getAdapter().notifyDataSetChanged();
                   }
                   // Also reached on an unsuccessful response, which leaves the list unchanged.
                   // Clearing isLoading lets the next downward scroll try again.
                   isLoading = false;
                   adapter.setShowLoader(false);
                 }

                 @Override
                 public void onFailure(Call<ServicesResponse> call, Throwable t) {
                   isLoading = false;
                   adapter.setShowLoader(false);
                 }
               });
  }

  /**
   * Opens login only when the network is up; offline, it shows a dialog titled with the company
   * name.
   */
  private void moveLoginActivity() {
    if (Utils.isNetworkAvailable(this)) {
      NavigationUtils.moveToLogin(this);
    } else {
      Utils.showDialog(AgriProductsCategoryActivity.this,
                       NailSpaApplication.getInstance().getCompanyProfile().getName(),
                       NailSpaApplication.getInstance().getStringTranslated(
                           "can_not_connect_internet"),
                       null);
    }
  }

  /**
   * Shakes the view sideways 6 pixels each way. One cycle takes 250 ms, and a repeat count of 2
   * plays it three times, about 750 ms in all.
   */
  private void initFlip(View view) {
    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, 6, -6, 0);
    objectAnimator.setDuration(250);
    objectAnimator.setRepeatMode(ValueAnimator.RESTART);
    objectAnimator.setRepeatCount(2);
    objectAnimator.setInterpolator(new LinearInterpolator());
    objectAnimator.start();
  }
}
