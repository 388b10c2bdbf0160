/*
 * Hosts SuggestedFragment under a skinned toolbar titled from the "title" extra; the up arrow
 * closes the screen.
 */
package com.welromex.content.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.fragment.menu.SuggestedFragment;
import com.welromex.nailsandspa.R;

/**
 * The SUGGESTED drawer item: the apps the company suggests, in SuggestedFragment.
 */
public class SuggestedAppsActivity extends AppCompatActivity implements SuggestedFragment.OnFragmentInteractionListener {

  private static final String TAG_FRAGMENT_SUGGESTED = "suggested_apps";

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

    // The tag lookup keeps a fragment that the manager restored after recreation from being
    // replaced by a new one.
    if (getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_SUGGESTED) == null) {
      getSupportFragmentManager().beginTransaction()
        .replace(R.id.root_layout, SuggestedFragment.newInstance(false), TAG_FRAGMENT_SUGGESTED)
        .commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow arrives as android.R.id.home and simply finishes the activity. Other
    // items go to the default handling.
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
