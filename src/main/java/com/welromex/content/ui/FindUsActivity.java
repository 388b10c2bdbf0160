package com.welromex.content.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.shared.floatingsearch.BaseExampleFragment;
import com.welromex.content.ui.fragment.NavigatorFragment;
import com.welromex.content.ui.fragment.ShopsListMapsFragment;
import com.welromex.content.ui.fragment.ShopsPagingFragment;
import com.welromex.nailsandspa.R;

/**
 * The FINDUS drawer item: the shops as a list or on a map, through ShopsListMapsFragment. That
 * fragment and its list and map children read the shops from mShopsListMapsFragment.
 */
public class FindUsActivity extends AppCompatActivity implements ShopsListMapsFragment.OnFragmentInteractionListener,
    NavigatorFragment.OnFragmentInteractionListener, ShopsPagingFragment.OnFragmentInteractionListener,
    BaseExampleFragment.BaseExampleFragmentCallbacks {

  private static final String TAG_FRAGMENT_SHOPS = "find_us_shops";

  /**
   * Set by ShopsListMapsFragment itself when its view is created.
   */
  public ShopsListMapsFragment mShopsListMapsFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_toolbar_container);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Utils.applySkinFromServer(this, toolbar, null);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
    }

    Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_SHOPS);
    if (fragment == null) {
      getSupportFragmentManager().beginTransaction()
        .replace(R.id.root_layout, ShopsListMapsFragment.newInstance(), TAG_FRAGMENT_SHOPS)
        .commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    // An open search bar is closed first; the next Back leaves the screen.
    if (mShopsListMapsFragment != null && mShopsListMapsFragment.onActivityBackPress()) {
      return;
    }
    super.onBackPressed();
  }

  @Override
  public void onFragmentInteraction(Uri uri) {

  }

  @Override
  public void onAttachSearchViewToDrawer(FloatingSearchView searchView) {

  }
}
