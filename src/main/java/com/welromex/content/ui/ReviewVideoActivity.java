/*
 * Plays the video given by the "uri" extra with standard media controls and shows the optional
 * "description" text under it. The activity closes itself when playback completes. Views are
 * injected with ButterKnife in onCreate.
 */
package com.welromex.content.ui;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

public class ReviewVideoActivity extends AppCompatActivity {

  public static final String TAG_URI = "uri";
  public static final String TAG_INDEX = "index";
  public static final String TAG_DESCRIPTION = "description";

  @BindView(R.id.videoView)
  VideoView mVideoView;
  @BindView(R.id.description_textView)
  TextView mDescriptionTextView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_review_video);
    // Must follow setContentView so the bound views already exist in the layout.
    ButterKnife.bind(this);

    // Callers must pass extras that include TAG_URI; the code reads them without a null check.
    Bundle extras = getIntent().getExtras();
    String description = extras.getString(TAG_DESCRIPTION, "");

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("review_video"));
    }

    // A missing description defaults to "", so both a missing and an empty description hide the
    // text view.
    if (description.isEmpty()) {
      mDescriptionTextView.setVisibility(View.GONE);
    } else {
      mDescriptionTextView.setVisibility(View.VISIBLE);
      mDescriptionTextView.setText(description);
    }

    reviewVideo(Uri.parse(extras.getString(TAG_URI)));
  }

  private void reviewVideo(Uri uri) {
    // Any exception during setup is logged under the class name; the screen stays open without
    // playback.
    try {
      MediaController mediaController = new MediaController(this);
      mVideoView.setMediaController(mediaController);
      mVideoView.setVideoURI(uri);
      mediaController.show();
      mVideoView.start();
      // Playback end closes the screen and returns to the caller.
      mVideoView.setOnCompletionListener(mediaPlayer -> finish());
    } catch (Exception e) {
      Log.e(getLocalClassName(), e.toString());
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
}
