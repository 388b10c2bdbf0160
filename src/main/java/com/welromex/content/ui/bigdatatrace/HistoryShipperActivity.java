/*
 * Lists the delivered orders passed in the launching intent and totals their shipping fees in a
 * header. onCreate reads the list once into mCarts. The adapter and every row holder then index
 * that list by position, so it must not change after the adapter is set. The header shows the
 * order count and the fee total, and an empty-state text appears only when the list has no orders.
 * Tapping a row passes that row's order to OrderShipperDetailActivity.
 */
package com.welromex.content.ui.bigdatatrace;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A shipper's delivered orders (extra "carts"), with their count and the total shipping fees
 * earned. A row opens the order's detail.
 */
public class HistoryShipperActivity extends BaseActivity {

    /**
     * Shared by onCreate, the adapter and the holders. It is never null after onCreate, because a
     * missing extra is replaced by an empty list.
     */
    private List<CartData.Cart> mCarts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_shipper);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("history"));
        }

        mCarts = getIntent().getParcelableArrayListExtra("carts");
        if (mCarts == null) {
            mCarts = new ArrayList<>();
        }

        // Summed as a float. For fees 15000 and 20000 the header shows the formatted 35000, and
        // with no orders it shows 0.
        float totalFee = 0;
        for (CartData.Cart cart : mCarts) {
            totalFee += cart.fee_ship;
        }
        TextView totalOrdersTextView = findViewById(R.id.total_orders_textView);
        TextView totalFeeTextView = findViewById(R.id.total_fee_textView);
        TextView emptyTextView = findViewById(R.id.empty_textView);
        totalOrdersTextView.setText(String.format(Locale.getDefault(), "%s: %d",
                NailSpaApplication.getInstance().getStringTranslated("orders"), mCarts.size()));
        totalFeeTextView.setText(String.format(Locale.getDefault(), "%s: %s",
                NailSpaApplication.getInstance().getStringTranslated("fee_ship"), Utils.formatNumber(totalFee)));
        emptyTextView.setVisibility(mCarts.isEmpty() ? View.VISIBLE : View.GONE);

        RecyclerView recyclerView = findViewById(R.id.history_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new HistoryAdapter());
    }

    private class HistoryAdapter extends RecyclerView.Adapter<HistoryHolders> {

        @Override
        public HistoryHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_history_shipper, parent, false);
            return new HistoryHolders(view);
        }

        @Override
        public void onBindViewHolder(HistoryHolders holder, int position) {
            CartData.Cart cart = mCarts.get(position);
            // An order without an order code falls back to its numeric id, so the first column is
            // never blank.
            holder.code_textView.setText(TextUtils.isEmpty(cart.order_code) ? String.valueOf(cart.id) : cart.order_code);
            // A null date or time part becomes an empty string, and trim() drops the spare space,
            // so an order with only a date shows just the date.
            holder.date_textView.setText(String.format(Locale.getDefault(), "%s %s",
                    cart.ondate == null ? "" : cart.ondate, cart.ontime == null ? "" : cart.ontime).trim());
            holder.address_textView.setText(cart.delivery_address);
            holder.fee_textView.setText(Utils.formatNumber(cart.fee_ship));
        }

        @Override
        public int getItemCount() {
            return mCarts.size();
        }
    }

    class HistoryHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView code_textView;
        TextView date_textView;
        TextView address_textView;
        TextView fee_textView;

        HistoryHolders(View itemView) {
            super(itemView);
            code_textView = itemView.findViewById(R.id.code_textView);
            date_textView = itemView.findViewById(R.id.date_textView);
            address_textView = itemView.findViewById(R.id.address_textView);
            fee_textView = itemView.findViewById(R.id.fee_textView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position can be NO_POSITION while the adapter is updating; the check keeps
            // mCarts.get from receiving -1.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                Intent intent = new Intent(HistoryShipperActivity.this, OrderShipperDetailActivity.class);
                intent.putExtra("cart_data", mCarts.get(position));
                startActivity(intent);
            }
        }
    }
}
