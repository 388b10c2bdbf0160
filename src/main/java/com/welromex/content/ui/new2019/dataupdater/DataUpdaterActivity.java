/*
 * Menu screen with two buttons that open the product-group editor or the promotion editor.
 * onCreate sets up the toolbar with the title passed in the "title" extra, registers the activity
 * as the click listener and labels both buttons with translated strings. onClick starts the chosen
 * screen and passes the button's label on as that screen's title.
 */
package com.welromex.content.ui.new2019.dataupdater;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

public class DataUpdaterActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.btn_update_product_id)
    Button btnUpdateProduct;

    @BindView(R.id.btn_update_promotion_id)
    Button btnUpdatePromotion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_updater);
        // The toolbar is looked up directly rather than bound, because it only needs to be set as
        // the action bar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if (getIntent() != null) {
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }
            // The back arrow drawable is tinted white before it is used as the home-as-up
            // indicator.
            Drawable drawable= ContextCompat.getDrawable(this,R.drawable.ic_back_android);
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.White), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }

        btnUpdateProduct.setOnClickListener(this);
        btnUpdatePromotion.setOnClickListener(this);

        // These translated labels are also what the next screens show as their titles, because
        // onClick forwards the button text.
        btnUpdatePromotion.setText(NailSpaApplication.getInstance().getStringTranslated("update_promotion_program"));
        btnUpdateProduct.setText(NailSpaApplication.getInstance().getStringTranslated("update_product_or_services"));
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.btn_update_product_id:
                Intent intentUpdateProduct = new Intent(this, ProductGroupListActivity.class);
                // The destination screen reads this "title" extra for its toolbar title, as this
                // screen does in onCreate.
                intentUpdateProduct.putExtra("title", btnUpdateProduct.getText().toString());
                startActivity(intentUpdateProduct);
                break;
            case R.id.btn_update_promotion_id:
                Intent intentUpdatePromotion = new Intent(this, UpdatePromotionActivity.class);
                intentUpdatePromotion.putExtra("title", btnUpdatePromotion.getText().toString());
                startActivity(intentUpdatePromotion);
                break;
        }
    }
}
