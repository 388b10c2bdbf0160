/*
 * Builds a screen from a toolbar, two counters and a list. onCreate leaves at once when no user is
 * signed in, otherwise it wires the views and fires three asynchronous requests. loadMyPoints
 * sends two independent requests that write fresh values onto the signed-in User and render one
 * counter each. loadItems flattens the user's orders into mRows, the list the ArrayAdapter reads.
 * A successful sell result from DetailBillActivity triggers loadMyPoints again.
 */
package com.welromex.content.ui.loyalty;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.DetailBillActivity;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Menu "ITEMS": the items the signed-in user has bought (from the user's orders), with the
 * number of items and the points balance on top. A CHANGE_POINTS push calls loadMyPoints.
 * A tap on the number of items opens DetailBillActivity's sell mode (the user sells own items for
 * points); a sale reloads the balance.
 */
public class ItemsActivity extends AppCompatActivity {
    /**
     * Request code that ties the sell screen's result back to onActivityResult.
     */
    private static final int REQUEST_SELL = 1;
    private TextView mPointsTextView, mTotalItemsTextView, mEmptyTextView;
    /**
     * Backing list handed to mAdapter. It is cleared and refilled in place and the adapter
     * notified, so it must stay the same list object.
     */
    private final List<String> mRows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // An optional "title" extra overrides the toolbar title. Without it the application's
            // items string is used.
            String title = getIntent().getStringExtra("title");
            getSupportActionBar().setTitle(title != null ? title : NailSpaApplication.getInstance().getItemsString());
        }
        // With no signed-in user the activity finishes before any view lookup or request.
        // Finishing inside onCreate skips onResume and onPause and goes straight to destruction.
        if (NailSpaApplication.getInstance().getUser_2() == null) {
            finish();
            return;
        }
        mPointsTextView = findViewById(R.id.points_textView);
        mTotalItemsTextView = findViewById(R.id.total_items_textView);
        // The sell screen is started for a result under REQUEST_SELL with EXTRA_IS_SELL set to
        // true.
        mTotalItemsTextView.setOnClickListener(v -> startActivityForResult(new Intent(this, DetailBillActivity.class)
                .putExtra(DetailBillActivity.EXTRA_IS_SELL, true), REQUEST_SELL));
        mEmptyTextView = findViewById(R.id.empty_textView);
        ListView listView = findViewById(R.id.items_listView);
        // Each string in mRows becomes one simple_list_item_1 row.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mRows);
        listView.setAdapter(mAdapter);
        // Both loads are asynchronous, so the counters and list show their layout defaults until
        // responses arrive.
        loadMyPoints(false);
        loadItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The application's current activity points at this screen only between onResume and
        // onPause.
        NailSpaApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NailSpaApplication.getInstance().setCurrentActivity(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for REQUEST_SELL reloads the counters. A cancelled sell screen leaves the
        // shown numbers as they were.
        if (requestCode == REQUEST_SELL && resultCode == RESULT_OK) loadMyPoints(false);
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
     * Fetches the points balance and the number of items again and shows them.
     */
    public void loadMyPoints(boolean changeSkin) {
        // Returns quietly when no user is signed in. Otherwise both callbacks update this same
        // User instance and render from it.
        User user = NailSpaApplication.getInstance().getUser_2();
        if (user == null) return;
        String appId = APIs.getApplicationId(this);
        // The balance request and the item-count request run independently and may finish in
        // either order. Each one updates only its own text view.
        RetrofitAPI.getInstance(this).getTotalLoyaltyByUserObject(appId, String.valueOf(user.getId())).enqueue(new Callback<User.Loyalty.Response>() {
            @Override
            public void onResponse(Call<User.Loyalty.Response> call, Response<User.Loyalty.Response> response) {
                // The user's credit and debit are replaced only when the response succeeds and has
                // data. Otherwise the label is still rewritten from the user's existing balance,
                // so it shows the last known value.
                if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
                    user.setCredit(response.body().data.credit);
                    user.setDebit(response.body().data.debit);
                }
                mPointsTextView.setText(String.format(Locale.getDefault(), "%s: %s",
                        NailSpaApplication.getInstance().getPointsString(), Utils.formatNumber(user.getBalance())));
            }

            // A network failure leaves the points label as it was.
            @Override
            public void onFailure(Call<User.Loyalty.Response> call, Throwable t) {
            }
        });
        RetrofitAPI.getInstance(this).getNumOfItemsByUser(appId, String.valueOf(user.getId())).enqueue(new Callback<RetrofitAPI.ResponseTotal>() {
            @Override
            public void onResponse(Call<RetrofitAPI.ResponseTotal> call, Response<RetrofitAPI.ResponseTotal> response) {
                // When the call is not successful, the stored item count is kept and redisplayed.
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    user.setTotalItems(response.body().total);
                }
                mTotalItemsTextView.setText(String.format(Locale.getDefault(), "%s: %d",
                        NailSpaApplication.getInstance().getItemsString(), user.getTotalItems()));
            }

            @Override
            public void onFailure(Call<RetrofitAPI.ResponseTotal> call, Throwable t) {
            }
        });
    }

    private void loadItems() {
        // The user is not null-checked here, because this runs only from onCreate after the check
        // above.
        User user = NailSpaApplication.getInstance().getUser_2();
        RetrofitAPI.getInstance(this).getListOrderByUser(user.getId(), APIs.getApplicationId(this)).enqueue(new Callback<CartData>() {
            @Override
            public void onResponse(Call<CartData> call, Response<CartData> response) {
                // Clearing first keeps rows from piling up across responses. An unsuccessful
                // response therefore ends with an empty list and the empty label shown.
                mRows.clear();
                if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
                    for (CartData.Cart cart : response.body().data) {
                        // Orders with no item list add nothing. Every item in an order adds one
                        // row, for example name "Manicure", amount 2 and a null ondate give
                        // "Manicure x2  ()".
                        if (cart.items == null) continue;
                        for (CartData.Item item : cart.items) {
                            mRows.add(String.format(Locale.getDefault(), "%s x%d  (%s)", item.name, item.amount,
                                    cart.ondate == null ? "" : cart.ondate));
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The empty label is shown exactly when no row was built.
                mEmptyTextView.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<CartData> call, Throwable t) {
                // On failure the empty label is shown, and mRows and the adapter are left
                // untouched.
                mEmptyTextView.setVisibility(View.VISIBLE);
            }
        });
    }
}
