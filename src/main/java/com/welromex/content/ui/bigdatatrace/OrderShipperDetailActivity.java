/*
 * Shows one order to its shipper and offers two actions on it. onCreate reads the order from the
 * intent and finishes at once when it is absent; otherwise it fills the screen once through
 * showOrder. showOrder writes every field, builds one row per item into a linear container, and
 * wires the call and direction buttons, which both act on mCart. openDirection picks a destination
 * from the coordinates or the address and hands it to a maps app through a view intent.
 */
package com.welromex.content.ui.bigdatatrace;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.Locale;

/**
 * A shipper's view of one order (extra "cart_data"): code, status, where to pick it up and where to
 * deliver it, the receiver and phone, the items and the amounts. The shipper can call the receiver
 * and open the directions to the delivery point in a maps app.
 */
public class OrderShipperDetailActivity extends BaseActivity {

    /**
     * Set once in onCreate. showOrder and the button handlers rely on it being non-null, which the
     * early finish guarantees.
     */
    private CartData.Cart mCart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_shipper_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        mCart = getIntent().getParcelableExtra("cart_data");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("order_detail"));
        }
        // The title is already set here, but nothing is drawn when the extra is missing; the
        // screen closes instead.
        if (mCart == null) {
            finish();
            return;
        }
        showOrder();
    }

    private void showOrder() {
        TextView codeTextView = findViewById(R.id.order_code_textView);
        TextView statusTextView = findViewById(R.id.status_textView);
        TextView receiveAddressTextView = findViewById(R.id.receive_address_textView);
        TextView deliveryAddressTextView = findViewById(R.id.delivery_address_textView);
        TextView receiverTextView = findViewById(R.id.receiver_textView);
        TextView phoneTextView = findViewById(R.id.phone_textView);
        TextView deliveryTimeTextView = findViewById(R.id.delivery_time_textView);
        TextView descriptionTextView = findViewById(R.id.description_textView);
        TextView feeShipTextView = findViewById(R.id.fee_ship_textView);
        TextView amountTextView = findViewById(R.id.amount_textView);
        LinearLayout itemsView = findViewById(R.id.items_view);
        Button callButton = findViewById(R.id.call_button);
        Button directionButton = findViewById(R.id.direction_button);

        codeTextView.setText(TextUtils.isEmpty(mCart.order_code) ? String.valueOf(mCart.id) : mCart.order_code);
        statusTextView.setText(mCart.status_string);
        receiveAddressTextView.setText(mCart.receive_address);
        deliveryAddressTextView.setText(mCart.delivery_address);
        // An empty receiver name falls back to the customer's name.
        receiverTextView.setText(TextUtils.isEmpty(mCart.receiver) ? mCart.customer_name : mCart.receiver);
        phoneTextView.setText(mCart.delivery_phone);
        deliveryTimeTextView.setText(mCart.delivery_time);
        // The description view is only ever hidden here and never shown again, which works because
        // the screen is filled only once.
        if (TextUtils.isEmpty(mCart.description)) {
            descriptionTextView.setVisibility(View.GONE);
        } else {
            descriptionTextView.setText(mCart.description);
        }
        feeShipTextView.setText(Utils.formatNumber(mCart.fee_ship));
        amountTextView.setText(Utils.formatNumber(mCart.amount));

        // Clears the container first so the rows match mCart.items even if showOrder ran again.
        itemsView.removeAllViews();
        if (mCart.items != null) {
            LayoutInflater inflater = getLayoutInflater();
            for (CartData.Item item : mCart.items) {
                // Each row shows the name, the quantity as "x3", and the line total of price times
                // amount, so price 20000 with amount 3 gives 60000. The row is inflated with
                // attachToRoot false and then attached explicitly by addView.
                View row = inflater.inflate(R.layout.list_item_order_shipper_item, itemsView, false);
                ((TextView) row.findViewById(R.id.name_textView)).setText(item.name);
                ((TextView) row.findViewById(R.id.quantity_textView)).setText(String.format(Locale.getDefault(), "x%d", item.amount));
                ((TextView) row.findViewById(R.id.price_textView)).setText(Utils.formatNumber(item.price * item.amount));
                itemsView.addView(row);
            }
        }

        // The call button stays disabled without a phone number, so DeviceUtil.callPhone is
        // reached only with a non-empty number.
        callButton.setEnabled(!TextUtils.isEmpty(mCart.delivery_phone));
        callButton.setOnClickListener(v -> DeviceUtil.callPhone(OrderShipperDetailActivity.this, mCart.delivery_phone));
        directionButton.setOnClickListener(v -> openDirection());
    }

    /**
     * Opens directions to the delivery point in a maps app, by its coordinates when the order has
     * them, otherwise by its address.
     */
    private void openDirection() {
        String destination;
        // Coordinates win when either one is non-zero; 1.5 and 2.25 give the destination
        // "1.5,2.25". When both are zero they count as missing and the address is used instead,
        // URL-encoded so spaces and commas survive inside the URI.
        if (mCart.delivery_map_latitude != 0 || mCart.delivery_map_longitude != 0) {
            destination = mCart.delivery_map_latitude + "," + mCart.delivery_map_longitude;
        } else if (!TextUtils.isEmpty(mCart.delivery_address)) {
            destination = Uri.encode(mCart.delivery_address);
        } else {
            // With neither coordinates nor an address, the button does nothing.
            return;
        }
        // Tries the google.navigation scheme first and falls back to a geo: query when no app
        // handles it. If neither resolves, nothing is started rather than throwing
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + destination));
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + destination));
        }
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
