/*
 * Drives one ListView through two modes. While mCurrentShop is null it lists the user's shops;
 * once a shop is tapped, it fetches and lists that shop's reservations or orders, depending on the
 * type extra. mRows feeds the SimpleAdapter and mItemIds holds the matching ids at the same
 * indexes, so a tapped row maps straight to the detail screen it opens. Every mode switch bumps
 * mLoadId, and each callback compares the id it captured, so only the answer to the latest request
 * reaches the list.
 */
package com.welromex.content.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Reservation;
import com.welromex.content.object.Shop;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.content.ui.quickorder.management.OrderDetailManagementActivity;
import com.welromex.content.ui.reservation.management.ReservationDetailManagementActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The RESERVATIONMANAGER (extra "type" 1) and ORDERMANAGER (type 2) drawer items: the shops the
 * user manages (all shops for an admin, else the user's shop_list), then the chosen shop's
 * reservations (getListReservation) or its orders of the last 30 days (getListOrderBillByTime).
 * An item opens its management screen with "content_id". Back from the items returns to the
 * shops.
 */
public class ShopListActivity extends AppCompatActivity {
  public static final int TYPE_RESERVATION = 1;
  public static final int TYPE_ORDER = 2;
  /**
   * Sent as the reservation type filter of getListReservation.
   */
  private static final String RESERVATION_TYPE_IDS = "3";
  private static final String KEY_NAME = "name";
  private static final String KEY_DETAIL = "detail";

  private int mType;
  private String mTitle;
  private final List<Shop> mShops = new ArrayList<>();
  /**
   * The ids of the listed reservations or orders, in row order.
   */
  private final List<Integer> mItemIds = new ArrayList<>();
  private final List<Map<String, String>> mRows = new ArrayList<>();
  private SimpleAdapter mAdapter;
  private View mLoadingView;
  private TextView mEmptyTextView;
  /**
   * Null while the shop list is shown; set to the tapped shop while its items are listed.
   */
  private Shop mCurrentShop;
  /**
   * Bumped whenever mCurrentShop changes, so a response to an earlier load is ignored.
   */
  private int mLoadId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_simple_list);

    // A missing type extra falls back to reservations.
    mType = getIntent().getIntExtra("type", TYPE_RESERVATION);
    mTitle = getIntent().getStringExtra("title");
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Utils.applySkinFromServer(this, toolbar, null);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(mTitle);
    }

    User user = NailSpaApplication.getInstance().getUser_2();
    // Without a logged-in user there are no shops to list, so the screen closes.
    if (user == null) {
      finish();
      return;
    }
    // Admins see every shop from the application's getShops(); other users see only their own
    // shop_list, which may be null and then leaves the list empty.
    List<Shop> shops = user.isAdmin() ? NailSpaApplication.getInstance().getShops() : user.shop_list;
    if (shops != null) mShops.addAll(shops);

    mLoadingView = findViewById(R.id.loading_progressBar);
    mEmptyTextView = findViewById(R.id.empty_textView);
    mEmptyTextView.setText(NailSpaApplication.getInstance().getStringTranslated("no_data"));
    ListView listView = findViewById(R.id.listView);
    mAdapter = new SimpleAdapter(this, mRows, android.R.layout.simple_list_item_2,
      new String[]{KEY_NAME, KEY_DETAIL}, new int[]{android.R.id.text1, android.R.id.text2});
    listView.setAdapter(mAdapter);
    listView.setOnItemClickListener((parent, view, position, id) -> {
      // The same click means different things per mode: a shop row starts loading that shop's
      // items, and an item row opens its management screen; the size checks ignore taps on rows
      // that no longer back an entry.
      if (mCurrentShop == null) {
        if (position < mShops.size()) loadItems(mShops.get(position));
      } else if (position < mItemIds.size()) {
        Intent intent = new Intent(this, mType == TYPE_ORDER ? OrderDetailManagementActivity.class : ReservationDetailManagementActivity.class);
        intent.putExtra("content_id", mItemIds.get(position));
        startActivity(intent);
      }
    });

    showShops();
  }

  private void showShops() {
    mCurrentShop = null;
    // Bumping the id here makes any reservation or order answer still in flight be ignored once
    // the user is back on the shop list.
    ++mLoadId;
    if (getSupportActionBar() != null) getSupportActionBar().setTitle(mTitle);
    mRows.clear();
    mItemIds.clear();
    for (Shop shop : mShops) {
      mRows.add(row(shop.getName(), shop.getAddress()));
    }
    showRows();
  }

  private void loadItems(Shop shop) {
    mCurrentShop = shop;
    if (getSupportActionBar() != null) getSupportActionBar().setTitle(shop.getName());
    mRows.clear();
    mItemIds.clear();
    // The old rows are cleared and redrawn at once, so the previous shop's items do not stay
    // visible under the spinner.
    mAdapter.notifyDataSetChanged();
    mLoadingView.setVisibility(View.VISIBLE);
    // The callback keeps this value; if another load or a return to shops has bumped mLoadId in
    // the meantime, its answer is discarded.
    final int loadId = ++mLoadId;
    if (mType == TYPE_ORDER) {
      loadOrders(shop, loadId);
    } else {
      loadReservations(shop, loadId);
    }
  }

  private void loadReservations(Shop shop, int loadId) {
    RetrofitAPI.getInstance(this).getListReservation(APIs.getApplicationId(this), NailSpaApplication.getInstance().getUser_2().getId(),
      RESERVATION_TYPE_IDS, shop.getId()).enqueue(new Callback<Reservation.Response>() {
      @Override
      public void onResponse(Call<Reservation.Response> call, Response<Reservation.Response> response) {
        // A stale answer is dropped without touching the list or the spinner, since the newer load
        // owns them.
        if (loadId != mLoadId) return;
        if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
          for (Reservation reservation : response.body().data) {
            mItemIds.add(reservation.getId());
            mRows.add(row(reservation.mName, reservation.getDateFormated() + " " + (reservation.getFromTime() == null ? "" : reservation.getFromTime())));
          }
        }
        showRows();
      }

      @Override
      public void onFailure(Call<Reservation.Response> call, Throwable t) {
        // A failed call still hides the spinner and shows the empty message for the current load.
        if (loadId == mLoadId) showRows();
      }
    });
  }

  private void loadOrders(Shop shop, int loadId) {
    Calendar from = Calendar.getInstance();
    // The window runs from this moment minus 30 days to today, both as yyyy-MM-dd dates, so older
    // orders are not requested.
    from.add(Calendar.DAY_OF_MONTH, -30);
    String fromDate = Utils.getDate(from.getTimeInMillis(), "yyyy-MM-dd");
    String toDate = Utils.getDateTimeNowWithFormat("yyyy-MM-dd");
    RetrofitAPI.getInstance(this).getListOrderBillByTime(APIs.getApplicationId(this), shop.getId(), fromDate, toDate)
      .enqueue(new Callback<CartData>() {
        @Override
        public void onResponse(Call<CartData> call, Response<CartData> response) {
          if (loadId != mLoadId) return;
          if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
            for (CartData.Cart cart : response.body().data) {
              mItemIds.add(cart.id);
              // An order without an order_code is labelled by its numeric id.
              mRows.add(row(cart.order_code != null ? cart.order_code : String.valueOf(cart.id),
                (cart.ondate == null ? "" : cart.ondate) + " " + (cart.ontime == null ? "" : cart.ontime)));
            }
          }
          showRows();
        }

        @Override
        public void onFailure(Call<CartData> call, Throwable t) {
          if (loadId == mLoadId) showRows();
        }
      });
  }

  private static Map<String, String> row(String name, String detail) {
    Map<String, String> row = new HashMap<>();
    row.put(KEY_NAME, name == null ? "" : name);
    // Trimming drops the stray spaces left when a date or time part is empty: a missing ondate
    // with ontime 10:00 gives " 10:00", shown as "10:00".
    row.put(KEY_DETAIL, detail == null ? "" : detail.trim());
    return row;
  }

  private void showRows() {
    mLoadingView.setVisibility(View.GONE);
    mAdapter.notifyDataSetChanged();
    // The empty message follows the final row count, both after loads and when the shop list
    // itself is empty.
    mEmptyTextView.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onBackPressed() {
    // In item mode, back returns to the shop list; only from the shop list does it close the
    // activity.
    if (mCurrentShop != null) {
      showShops();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar up arrow behaves exactly like back.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
