/*
 * Lists the shops passed in through an intent built by newInstance and handles the adapter's row
 * and button taps. Rows open shop detail, call opens the dialer, and Foody and TripAdvisor open
 * their links in a web view. Book starts the booking screen for a result, and a successful booking
 * closes this list as well. The search button opens SaigonTasteSearchActivity for the city saved
 * in shared preferences.
 */
package com.welromex.content.ui.saigontaste.newui.shop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.WebViewActivity;
import com.welromex.content.ui.saigontaste.newui.booking.SaigonTasteBookingActivity;
import com.welromex.content.ui.saigontaste.newui.common.model.SaigonTasteShop;
import com.welromex.content.ui.saigontaste.newui.search.SaigonTasteSearchActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

public class SaigonTasteShopListActivity extends AppCompatActivity implements View.OnClickListener, SaigonTasteShopDetailAdapter.OnItemClickListener {
    private RecyclerView rv;

    private SaigonTasteShopDetailAdapter adapter;

    private TextView tvWelcome, tvSlogan;
    private Button bSearch;

    private List<SaigonTasteShop> shopList;
    private LatLng mCurrentLatLng;
    private boolean showDistance = false;

    /**
     * A null title is stored as an empty string, so the toolbar title is never null. show_distance
     * decides whether the adapter renders distances.
     */
    public static Intent newInstance(Context context, String title, ArrayList<SaigonTasteShop> shops, boolean showDistance) {
        Intent intent = new Intent(context, SaigonTasteShopListActivity.class);
        intent.putExtra("title", title == null ? "" : title);
        intent.putParcelableArrayListExtra("shops", shops);
        intent.putExtra("show_distance", showDistance);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saigon_taste_shop_list);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        Utils.applySkinFromServer(this, mToolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }

        // The position is read once here and passed to the adapter, so distances computed from
        // coordinates do not change while this screen stays open.
        mCurrentLatLng = new GPSTracker(this).getPosition();

        tvWelcome = findViewById(R.id.tv_welcome);
        tvSlogan = findViewById(R.id.tv_slogan);

        bSearch = findViewById(R.id.b_search);

        rv = findViewById(R.id.rv);

        // Both extras must use the keys written in newInstance.
        shopList = getIntent().getParcelableArrayListExtra("shops");
        showDistance = getIntent().getBooleanExtra("show_distance", false);

        bSearch.setOnClickListener(this);

        adapter = new SaigonTasteShopDetailAdapter(shopList,showDistance, mCurrentLatLng);
        adapter.setOnItemClickListener(this);
        rv.setAdapter(adapter);
        rv.setNestedScrollingEnabled(false);
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        tvWelcome.setText(NailSpaApplication.getInstance().getStringTranslated("welcome_to_saigontaste"));
        tvSlogan.setText(NailSpaApplication.getInstance().getStringTranslated("slogan"));
        bSearch.setHint(NailSpaApplication.getInstance().getStringTranslated("food_dink_cafe_restaurant") );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(SaigonTasteShop item) {
        item.showDetail(this);
    }

    @Override
    public void onCallItemButtonClick(SaigonTasteShop item) {
        // ACTION_DIAL only fills the dialer with the number; the user still places the call. A
        // shop with no phone is ignored.
        if (!TextUtils.isEmpty(item.phone)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", item.phone, null));
            startActivity(intent);
        }
    }

    @Override
    public void onFoodyItemButtonClick(SaigonTasteShop item) {
        // This is the same valid-URL check that decides whether the adapter shows this icon, so a
        // tap on a shop without a link does nothing.
        if (URLUtil.isValidUrl(item.foody_link)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", item.name);
            intent.putExtra("url", item.foody_link);
            startActivity(intent);
        }
    }

    @Override
    public void onTripAdvisorItemButtonClick(SaigonTasteShop item) {
        if (URLUtil.isValidUrl(item.tripadvisor_link)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", item.name);
            intent.putExtra("url", item.tripadvisor_link);
            startActivity(intent);
        }
    }

    @Override
    public void onBookItemButtonClick(SaigonTasteShop item) {
        // Request code 1 is the one matched in onActivityResult.
        Intent intent = new Intent(this, SaigonTasteBookingActivity.class);
        intent.putExtra("shop", item);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed booking, RESULT_OK for request 1, closes the list. Any other result
        // leaves it open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.b_search) {
            // The city id is stored as an int under saigontaste_city, defaulting to 1, but the
            // search screen reads a string extra, hence String.valueOf; for example, 3 is sent as
            // "3".
            int savedCityId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("saigontaste_city", 1);
            Intent searchIntent = new Intent(getApplicationContext(), SaigonTasteSearchActivity.class);
            searchIntent.putExtra("CITY_ID_SELECTED", String.valueOf(savedCityId));
            startActivity(searchIntent);
        }
    }
}
