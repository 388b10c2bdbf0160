/*
 * Reads the product to show from the application object, fills the detail views from it, and lets
 * the user pick an amount of at least one. addToCart pushes that amount into the shared cart one
 * unit at a time and resets the picker; buy now does the same and then opens the cart screen. The
 * badge total is recomputed from the cart's countSelected values after each add and on every
 * resume, so changes made in the cart screen show up on return.
 */
package com.welromex.content.ui.bigdatatrace.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.bigdatatrace.newui.cart.CartProductMainActivity;
import com.welromex.content.ui.bigdatatrace.object.Product;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.Locale;

/**
 * One shop product, handed over in NailSpaApplication.mProduct: picture, name, store, price,
 * discount and packing. The user picks an amount and adds it to the cart, or buys it now (adds it
 * and opens the cart); the cart button shows how many products the cart holds.
 */
public class ProductDetailBigDatatraceActivity extends BaseActivity {

    private Product mProduct;
    /**
     * Units to add on the next add to cart; kept at 1 or more by the minus button and reset to 1
     * after each add.
     */
    private int mAmount = 1;
    private TextView mAmountTextView;
    private TextView mTotalSelectedTextView;
    private Button mRemoveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail_big_datatrace);
        mProduct = NailSpaApplication.getInstance().mProduct;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The title is set before the null check, so with no product handed over the bar shows
            // an empty title instead of failing.
            getSupportActionBar().setTitle(mProduct == null ? "" : mProduct.getName());
        }
        // Without a product there is nothing to show, so the activity closes before any view is
        // looked up.
        if (mProduct == null) {
            finish();
            return;
        }

        ImageView pictureImageView = findViewById(R.id.picture_imageView);
        ImageView storeLogoImageView = findViewById(R.id.store_logo_imageView);
        TextView nameTextView = findViewById(R.id.name_textView);
        TextView storeTextView = findViewById(R.id.store_textView);
        TextView priceTextView = findViewById(R.id.price_textView);
        TextView discountTextView = findViewById(R.id.discount_textView);
        TextView packingTextView = findViewById(R.id.packing_textView);
        mAmountTextView = findViewById(R.id.amount_textView);
        mTotalSelectedTextView = findViewById(R.id.total_selected_textView);
        mRemoveButton = findViewById(R.id.remove_button);
        Button addButton = findViewById(R.id.add_button);
        Button addToCartButton = findViewById(R.id.add_to_cart_button);
        Button buyNowButton = findViewById(R.id.buy_now_button);
        View cartView = findViewById(R.id.cart_view);

        if (URLUtil.isValidUrl(mProduct.getPicture())) {
            Picasso.get().load(mProduct.getPicture()).error(R.mipmap.ic_launcher).into(pictureImageView);
        }
        nameTextView.setText(mProduct.getName());
        if (mProduct.category != null) {
            storeTextView.setText(mProduct.category.name);
            if (URLUtil.isValidUrl(mProduct.category.logo)) {
                Picasso.get().load(mProduct.category.logo).into(storeLogoImageView);
            }
        }
        // Shows the grouped price followed by the application's currency unit, separated by one
        // space.
        priceTextView.setText(String.format(Locale.getDefault(), "%s %s",
                Utils.formatNumber(mProduct.getPrice()), NailSpaApplication.getInstance().mCurrencyUnit));
        if (mProduct.discount > 0) {
            discountTextView.setVisibility(View.VISIBLE);
            // Prints a minus, the formatted discount and a literal percent sign; %% is the escape
            // for one %.
            discountTextView.setText(String.format(Locale.getDefault(), "-%s%%", Utils.formatNumber(mProduct.discount)));
        } else {
            discountTextView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(mProduct.packing)) {
            packingTextView.setVisibility(View.GONE);
        } else {
            packingTextView.setText(mProduct.packing);
        }

        mRemoveButton.setOnClickListener(v -> {
            if (mAmount > 1) {
                mAmount--;
            }
            showAmount();
        });
        addButton.setOnClickListener(v -> {
            mAmount++;
            showAmount();
        });
        addToCartButton.setOnClickListener(v -> addToCart());
        // Adds first, so the cart screen opens with this amount already in it.
        buyNowButton.setOnClickListener(v -> {
            addToCart();
            moveToCart();
        });
        cartView.setOnClickListener(v -> moveToCart());
        showAmount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guards against the views being unset when onCreate returned early for a missing product.
        if (mTotalSelectedTextView != null) {
            updateTotalSelected();
        }
    }

    private void showAmount() {
        mAmountTextView.setText(String.valueOf(mAmount));
        // Disabling minus at 1 mirrors the click handler's lower bound.
        mRemoveButton.setEnabled(mAmount > 1);
    }

    private void addToCart() {
        // Calls addProductToCart once per unit: an amount of 3 makes three calls with the same
        // product.
        for (int i = 0; i < mAmount; i++) {
            NailSpaApplication.getInstance().addProductToCart(mProduct);
        }
        mAmount = 1;
        showAmount();
        updateTotalSelected();
    }

    private void moveToCart() {
        startActivity(new Intent(this, CartProductMainActivity.class));
    }

    private void updateTotalSelected() {
        int total = 0;
        // Sums countSelected across every cart entry; two products with counts 2 and 3 show 5, and
        // an empty cart hides the badge.
        for (Product product : NailSpaApplication.getInstance().productsCart) {
            total += product.countSelected;
        }
        mTotalSelectedTextView.setText(String.valueOf(total));
        mTotalSelectedTextView.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
    }
}
