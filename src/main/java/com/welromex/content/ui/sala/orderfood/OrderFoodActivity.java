/*
 * Sets up the skinned toolbar with an up button and a title, then places the daily-menu fragment
 * in root_view on first creation. Pressing up closes the screen.
 */
package com.welromex.content.ui.sala.orderfood;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

/**
 * Menu "ORDER_FOOD": the canteen's daily menus (OrderFoodActivityFragment), titled by extra
 * "title".
 */
public class OrderFoodActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_food);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            String title = getIntent().getStringExtra("title");
            // A missing "title" extra falls back to the translated "order_food" text.
            getSupportActionBar().setTitle(title != null ? title : NailSpaApplication.getInstance().getStringTranslated("order_food"));
        }
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // here would put a second copy in root_view.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.root_view, new OrderFoodActivityFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled here; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
