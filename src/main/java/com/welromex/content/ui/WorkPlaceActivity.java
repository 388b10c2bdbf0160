/*
 * Hosts WorkPlaceFragment under a skinned toolbar titled from the "title" extra and forwards point
 * reloads to it. The up arrow finishes the activity.
 */
package com.welromex.content.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.fragment.menu.WorkPlaceFragment;
import com.welromex.nailsandspa.R;

/**
 * The WORKPLACE drawer item: the user's work place in WorkPlaceFragment.
 */
public class WorkPlaceActivity extends AppCompatActivity implements WorkPlaceFragment.OnFragmentInteractionListener {

  private static final String TAG_FRAGMENT_WORKPLACE = "WORKPLACE";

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

    // Adding the fragment only when the tag is absent keeps a single WorkPlaceFragment, and
    // reloadMyPoints finds it by that same tag.
    if (getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_WORKPLACE) == null) {
      getSupportFragmentManager().beginTransaction()
        .replace(R.id.root_layout, WorkPlaceFragment.newInstance(), TAG_FRAGMENT_WORKPLACE)
        .commit();
    }
  }

  /**
   * Called by the push service when the user's points change.
   */
  public void reloadMyPoints() {
    // The fragment is looked up by tag rather than kept in a field, so the call reaches whatever
    // instance the manager holds after recreation. The instanceof check also turns the call into a
    // no-op while no fragment has been added yet.
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_WORKPLACE);
    if (fragment instanceof WorkPlaceFragment) {
      ((WorkPlaceFragment) fragment).reloadMyPoints(this);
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

  /**
   * Nothing the fragment reports needs a response here, so the body is empty.
   */
  @Override
  public void onFragmentInteraction(Uri uri) {

  }
}
