/*
 * Reads the title, the HTML and the About flag from the extras, titles the skinned toolbar with
 * the title and passes all three to WebContentFragment. The up arrow finishes the activity.
 */
package com.welromex.content.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.fragment.menu.WebContentFragment;
import com.welromex.nailsandspa.R;

/**
 * Shows an HTML text handed over in the extras (the cached About, Help or Terms content, or a
 * card policy): "content_menu" is the HTML, "title_menu" the title, and "title_about" marks the
 * About page. The page itself is WebContentFragment.
 */
public class WebContentActivity extends AppCompatActivity implements WebContentFragment.OnFragmentInteractionListener {

  private static final String TAG_FRAGMENT_CONTENT = "web_content";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_toolbar_container);

    // Without extras an empty Bundle is read, so all three reads fall back to their defaults: an
    // empty title, empty content and false.
    Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
    String title = extras.getString("title_menu", "");
    String content = extras.getString("content_menu", "");
    boolean isAbout = extras.getBoolean("title_about", false);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Utils.applySkinFromServer(this, toolbar, null);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(title);
    }

    // The tag check skips adding a second fragment when the manager has restored one after
    // recreation.
    if (getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_CONTENT) == null) {
      getSupportFragmentManager().beginTransaction()
        .replace(R.id.root_layout, WebContentFragment.newInstance(title, content == null ? "" : content, isAbout, false), TAG_FRAGMENT_CONTENT)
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
