/*
 * Reads the dish passed as a Serializable extra and closes at once when there is none. Otherwise
 * it fills the title, name text, picture and HTML description from that dish.
 */
package com.welromex.content.ui.sala.orderfood;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.sala.orderfood.object.OrderFoodDailyMenu;
import com.welromex.nailsandspa.R;

/**
 * One dish of the canteen menu (extra "food"): its picture, name and description.
 */
public class OrderFoodDetailActivity extends AppCompatActivity {
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.text_textView)
    TextView nameTextView;
    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_food_detail);
        // Binding must follow setContentView, since the annotated fields are looked up in the
        // layout just set.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);

        OrderFoodDailyMenu.Menu menu = (OrderFoodDailyMenu.Menu) getIntent().getSerializableExtra("food");
        // Without a dish nothing can be shown, and the return keeps the rest of onCreate from
        // touching a null menu.
        if (menu == null) {
            finish();
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(menu.name);
        }
        nameTextView.setText(menu.name);
        // A null or empty picture skips the load, leaving the image view as the layout defines it;
        // a failed load shows the launcher icon instead.
        if (menu.picture != null && !menu.picture.isEmpty()) {
            Picasso.get().load(menu.picture).fit().centerCrop().error(R.mipmap.ic_launcher).into(imageView);
        }
        // A null description becomes an empty page, and the HTML is loaded as data with no base
        // URL.
        webView.loadDataWithBaseURL(null, menu.description == null ? "" : menu.description, "text/html", "UTF-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
