package com.welromex.content.ui.salesspace;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

/**
 * Menu "SALESPLACES": hosts the sales places grid (SalesSpacesFragment) in root_view; the payment
 * (SalesCashierFragment) and view-order (SalesViewOrderFragment) screens replace it on the back
 * stack. Extra "title" is the screen's own title, shown whenever setTitle gets null.
 */
public class SalesPlacesActivity extends AppCompatActivity implements SalesSpacesFragment.OnFragmentInteractionListener,
        SalesCashierFragment.OnFragmentInteractionListener, SalesViewOrderFragment.OnFragmentInteractionListener {

    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_places);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);

        mTitle = getIntent() != null ? getIntent().getStringExtra("title") : null;
        if (mTitle == null) {
            mTitle = NailSpaApplication.getInstance().getStringTranslated("sales_places");
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle((String) null);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.root_view, SalesSpacesFragment.newInstance(), SalesSpacesFragment.TAG)
                    .commit();
        }
    }

    /**
     * Shows the given title in the toolbar; null brings back the screen's own title.
     */
    public void setTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title == null ? mTitle : title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A payment or view-order screen goes back to the grid; the grid itself closes the screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
