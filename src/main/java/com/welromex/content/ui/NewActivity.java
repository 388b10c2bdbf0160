package com.welromex.content.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.fragment.menu.NewsFragment;
import com.welromex.nailsandspa.R;

/**
 * The news feed (drawer items NEWS, FACEBOOKPHOTOS and FACEBOOKVIDEOS, and the lottery news) in
 * NewsFragment. The drawer code picks which feed items are kept: photos, videos or all.
 */
public class NewActivity extends AppCompatActivity implements NewsFragment.OnFragmentInteractionListener {

  private static final String TAG_FRAGMENT_NEWS = "news";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_toolbar_container);

    String title = getIntent().getStringExtra("title");
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Utils.applySkinFromServer(this, toolbar, null);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(title);
    }

    // No code (the lottery's news button) shows the whole feed.
    String code = getIntent().getStringExtra("code");
    String type = "all";
    if ("FACEBOOKPHOTOS".equals(code)) {
      type = "photo";
    } else if ("FACEBOOKVIDEOS".equals(code)) {
      type = "video";
    }

    if (getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_NEWS) == null) {
      getSupportFragmentManager().beginTransaction()
        .replace(R.id.root_layout, NewsFragment.newInstance(false, title == null ? "" : title, type), TAG_FRAGMENT_NEWS)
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
  public void onFragmentInteraction(Uri uri) {

  }
}
