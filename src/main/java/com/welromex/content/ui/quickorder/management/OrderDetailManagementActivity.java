/*
 * Shows one order to a manager and lets them change its status. onCreate binds the views, wires
 * the two buttons to confirm, reads the order id and calls loadOrder. loadOrder fetches the cart
 * for that id and passes it to showOrder, which fills every text view. confirm disables both
 * buttons while its request is pending. On success it hides them and calls loadOrder again so the
 * status line shows the server's new state; on failure it enables them again. mOrderId is the one
 * piece of state that the load and the status change share.
 */
package com.welromex.content.ui.quickorder.management;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A shop manager's view of one order (extra "content_id", from ShopListActivity or an
 * ORDER_MANAGER push): code, date, customer, delivery address, items and total, with buttons that
 * confirm (status 1) or reject (status 4, cancelled) it through confirmOrder.
 */
public class OrderDetailManagementActivity extends AppCompatActivity {
    /**
     * Taken from the "content_id" extra; when the extra is absent it is 0, and that 0 is still
     * sent to both server calls.
     */
    private int mOrderId;
    private TextView mCodeTextView, mDateTextView, mCustomerTextView, mAddressTextView, mItemsTextView, mAmountTextView, mStatusTextView;
    private Button mConfirmButton, mRejectButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_management);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("order"));
        }
        mCodeTextView = findViewById(R.id.code_textView);
        mDateTextView = findViewById(R.id.date_textView);
        mCustomerTextView = findViewById(R.id.customer_textView);
        mAddressTextView = findViewById(R.id.address_textView);
        mItemsTextView = findViewById(R.id.items_textView);
        mAmountTextView = findViewById(R.id.amount_textView);
        mStatusTextView = findViewById(R.id.status_textView);
        mConfirmButton = findViewById(R.id.confirm_button);
        mRejectButton = findViewById(R.id.reject_button);
        mConfirmButton.setText(NailSpaApplication.getInstance().getStringTranslated("confirm"));
        mRejectButton.setText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
        mConfirmButton.setOnClickListener(v -> confirm(1));
        mRejectButton.setOnClickListener(v -> confirm(4));

        // The id is read after the listeners are wired, but a click can only arrive after onCreate
        // returns, so confirm always sees it.
        mOrderId = getIntent().getIntExtra("content_id", 0);
        loadOrder();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadOrder() {
        // Asynchronous; Retrofit on Android delivers these callbacks on the main thread, which is
        // why they can touch the views directly.
        RetrofitAPI.getInstance(this).getCartDataByOrderID(mOrderId).enqueue(new Callback<CartData.Cart.Response>() {
            @Override
            public void onResponse(Call<CartData.Cart.Response> call, Response<CartData.Cart.Response> response) {
                // All four checks must pass. An HTTP error, an empty body, a false success flag or
                // missing data only puts the retry text in the status line and leaves the other
                // fields as they were.
                if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
                    showOrder(response.body().data);
                } else {
                    mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("please_try_again"));
                }
            }

            @Override
            public void onFailure(Call<CartData.Cart.Response> call, Throwable t) {
                mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("please_try_again"));
            }
        });
    }

    private void showOrder(CartData.Cart cart) {
        mCodeTextView.setText(cart.order_code);
        // Joins date and time with a space, turning a null part into "". For example, ondate null
        // and ontime "10:00" give " 10:00".
        mDateTextView.setText(String.format(Locale.getDefault(), "%s %s", cart.ondate == null ? "" : cart.ondate, cart.ontime == null ? "" : cart.ontime));
        mCustomerTextView.setText(cart.customer_name);
        mAddressTextView.setText(cart.delivery_address);
        StringBuilder items = new StringBuilder();
        if (cart.items != null) {
            for (CartData.Item item : cart.items) {
                // The newline is added only before the second and later items, so there is no
                // trailing newline. Items "Gel" with amount 2 and "Polish" with amount 1 become
                // "Gel x2\nPolish x1". A null or empty list leaves the text empty.
                if (items.length() > 0) items.append("\n");
                items.append(String.format(Locale.getDefault(), "%s x%d", item.name, item.amount));
            }
        }
        mItemsTextView.setText(items.toString());
        // The total comes from cart.getAmount(), is formatted by Utils.formatNumber and is
        // followed by a space and the application's currency unit.
        mAmountTextView.setText(Utils.formatNumber(cart.getAmount()) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        mStatusTextView.setText(cart.status_string);
    }

    private void confirm(int status) {
        // Both buttons are disabled so a second status request cannot start while one is pending.
        mConfirmButton.setEnabled(false);
        mRejectButton.setEnabled(false);
        // When no user is signed in, 0 is sent as the user id.
        int userId = NailSpaApplication.getInstance().getUser_2() != null ? NailSpaApplication.getInstance().getUser_2().getId() : 0;
        RetrofitAPI.getInstance(this).confirmOrder(mOrderId, userId, status).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                // Counts as success only with an HTTP success, a body and a true success flag.
                boolean ok = response.isSuccessful() && response.body() != null && response.body().success;
                // The dialog appears for both outcomes, with either the success text or the retry
                // text.
                Utils.showDialog(OrderDetailManagementActivity.this, "",
                        NailSpaApplication.getInstance().getStringTranslated(ok ? "success" : "please_try_again"), null);
                if (ok) {
                    // After a successful change the buttons are hidden, not re-enabled, and the
                    // reload refreshes the status text.
                    mConfirmButton.setVisibility(View.GONE);
                    mRejectButton.setVisibility(View.GONE);
                    loadOrder();
                } else {
                    mConfirmButton.setEnabled(true);
                    mRejectButton.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                // On a network failure no dialog is shown; the buttons are only enabled again so
                // the manager can retry.
                mConfirmButton.setEnabled(true);
                mRejectButton.setEnabled(true);
            }
        });
    }
}
