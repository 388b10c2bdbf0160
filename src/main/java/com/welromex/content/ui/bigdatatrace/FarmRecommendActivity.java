package com.welromex.content.ui.bigdatatrace;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.R;

/**
 * Stand-alone host of the farm dashboard (drawer code TRACE): the user's lands by stage, shown by
 * RecommendFarmFragment under a toolbar titled with the menu item's name.
 */
public class FarmRecommendActivity extends BaseActivity implements RecommendFarmFragment.OnFragmentInteractionListener {

    private static final String TAG_RECOMMEND_FARM = "recommend_farm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_recommend);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, RecommendFarmFragment.newInstance(0, false), TAG_RECOMMEND_FARM)
                    .commit();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
