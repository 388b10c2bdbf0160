/*
 * Hosts YoutubeFragment for the video id in the extras, under a toolbar skinned by
 * Utils.applySkinFromServer and titled with the "name" extra. An activity started without an id
 * closes at once, and the up arrow finishes it.
 */
package com.welromex.content.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.fragment.YoutubeFragment;
import com.welromex.nailsandspa.R;

/**
 * Plays one YouTube video (extras "id", the video id, and "name", the title) in YoutubeFragment.
 */
public class ReviewYoutubeActivity extends AppCompatActivity implements YoutubeFragment.OnFragmentInteractionListener {

  private static final String TAG_FRAGMENT_YOUTUBE = "youtube";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_toolbar_container);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Utils.applySkinFromServer(this, toolbar, null);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
    }

    String videoId = getIntent().getStringExtra("id");
    // TextUtils.isEmpty catches both a missing extra (null) and an empty string, so no player
    // fragment is created for a blank id. The toolbar is set up before this check, so that work
    // still runs when the activity then finishes.
    if (TextUtils.isEmpty(videoId)) {
      finish();
      return;
    }
    // After a configuration change the fragment manager has already restored the tagged fragment,
    // and this lookup keeps a second player from being added over it.
    if (getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_YOUTUBE) == null) {
      getSupportFragmentManager().beginTransaction()
        .replace(R.id.root_layout, YoutubeFragment.newInstance(videoId), TAG_FRAGMENT_YOUTUBE)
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

  /**
   * The fragment's callbacks need no handling here, so the body is empty.
   */
  @Override
  public void onFragmentInteraction(Uri uri) {

  }
}
