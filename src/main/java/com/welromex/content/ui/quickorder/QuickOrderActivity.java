/*
 * Lists the signed-in user's orders in a pull-to-refresh RecyclerView and opens
 * CreateQuickOrderActivity for a new or an existing order. Every load goes through
 * reloadOrderList, which fills mCarts from the server reply and then calls showOrders to stop the
 * spinner, refresh the adapter and toggle the empty text. The chosen order reaches the next screen
 * through the application-wide mCurrentCart field rather than the Intent. Returning from that
 * screen with REQUEST_ORDER starts another load. The activity registers itself as
 * NailSpaApplication's current activity only while it is resumed.
 */
package com.welromex.content.ui.quickorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Menu "QUICKORDER" / "my order": the signed-in user's orders (getListOrderByUser). A row reopens
 * that order in CreateQuickOrderActivity (through NailSpaApplication.mCurrentCart); the button
 * starts a new one. An ORDER push reloads the open list through reloadOrderList.
 */
public class QuickOrderActivity extends AppCompatActivity {
    /**
     * Both the new-order button and the row clicks use this request code, so onActivityResult
     * reloads after either one.
     */
    private static final int REQUEST_ORDER = 1;
    /**
     * Backs the adapter. It changes only in onResponse, on the main thread, just before showOrders
     * notifies the adapter.
     */
    private final List<CartData.Cart> mCarts = new ArrayList<>();
    private OrdersAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mEmptyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_order_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            String title = getIntent().getStringExtra("title");
            getSupportActionBar().setTitle(title != null ? title : NailSpaApplication.getInstance().getStringTranslated("my_order"));
        }
        // Without a signed-in user there is no id to pass to getListOrderByUser, so the screen
        // closes before any list view is set up.
        if (NailSpaApplication.getInstance().getUser_2() == null) {
            finish();
            return;
        }
        mEmptyTextView = findViewById(R.id.empty_textView);
        mEmptyTextView.setText(NailSpaApplication.getInstance().getStringTranslated("no_order"));
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this::reloadOrderList);
        RecyclerView recyclerView = findViewById(R.id.orders_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new OrdersAdapter();
        recyclerView.setAdapter(mAdapter);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(v -> {
            // Clears any cart a previous row click stored, so mCurrentCart is null when a new
            // order is started.
            NailSpaApplication.getInstance().mCurrentCart = null;
            startActivityForResult(new Intent(this, CreateQuickOrderActivity.class), REQUEST_ORDER);
        });
        reloadOrderList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and clearing in onPause means the application points at this screen
        // only while it is in the foreground.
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
        // Reloads whatever the result code is, so even a cancelled edit refreshes the list.
        if (requestCode == REQUEST_ORDER) reloadOrderList();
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
     * Fetches the user's orders again; may be called from the messaging thread.
     */
    public void reloadOrderList() {
        // runOnUiThread lets callers on other threads use this method. Retrofit's enqueue then
        // delivers the callback on the Android main thread, so mCarts and the views are touched
        // only there.
        runOnUiThread(() -> RetrofitAPI.getInstance(this).getListOrderByUser(NailSpaApplication.getInstance().getUser_2().getId(),
                APIs.getApplicationId(this)).enqueue(new Callback<CartData>() {
            @Override
            public void onResponse(Call<CartData> call, Response<CartData> response) {
                // The list is cleared before the check. A reply that is unsuccessful, has no body,
                // has success false or has null data therefore leaves the list empty rather than
                // stale.
                mCarts.clear();
                if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
                    mCarts.addAll(response.body().data);
                }
                showOrders();
            }

            @Override
            public void onFailure(Call<CartData> call, Throwable t) {
                // On a network failure the previous rows stay; only the refresh indicator stops.
                showOrders();
            }
        }));
    }

    private void showOrders() {
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.notifyDataSetChanged();
        mEmptyTextView.setVisibility(mCarts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class OrdersAdapter extends RecyclerView.Adapter<OrderHolder> {
        @NonNull
        @Override
        public OrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new OrderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_quick_order, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull OrderHolder holder, int position) {
            CartData.Cart cart = mCarts.get(position);
            holder.codeTextView.setText(cart.order_code);
            // Null parts become empty text. For example, ondate "D" with a null ontime shows "D ",
            // and both null show a single space.
            holder.dateTextView.setText(String.format(Locale.getDefault(), "%s %s",
                    cart.ondate == null ? "" : cart.ondate, cart.ontime == null ? "" : cart.ontime));
            holder.amountTextView.setText(Utils.formatNumber(cart.getAmount()) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
            holder.statusTextView.setText(cart.status_string);
            holder.itemView.setOnClickListener(v -> {
                // The cart travels through the application field, not the Intent; the Intent only
                // carries true under TAG_CART.
                NailSpaApplication.getInstance().mCurrentCart = cart;
                Intent intent = new Intent(QuickOrderActivity.this, CreateQuickOrderActivity.class);
                intent.putExtra(CreateQuickOrderActivity.TAG_CART, true);
                startActivityForResult(intent, REQUEST_ORDER);
            });
        }

        @Override
        public int getItemCount() {
            return mCarts.size();
        }
    }

    static class OrderHolder extends RecyclerView.ViewHolder {
        TextView codeTextView, dateTextView, amountTextView, statusTextView;

        OrderHolder(View itemView) {
            super(itemView);
            codeTextView = itemView.findViewById(R.id.code_textView);
            dateTextView = itemView.findViewById(R.id.date_textView);
            amountTextView = itemView.findViewById(R.id.amount_textView);
            statusTextView = itemView.findViewById(R.id.status_textView);
        }
    }
}
