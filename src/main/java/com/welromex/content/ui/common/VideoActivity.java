/*
 * Shows a video in a full activity: the toolbar carries the given title and an up arrow, and the
 * "link" extra is handed to a VideoView with a MediaController. A loading view stays up until the
 * player reports that it is prepared or has failed. On failure a translated dialog is shown, and
 * its button ends the activity.
 */
package com.welromex.content.ui.common;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

/**
 * Plays a video from its address (extras "link" and "title"), with the standard controls.
 */
public class VideoActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Utils.applySkinFromServer(this, toolbar, null);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
    }

    String link = getIntent().getStringExtra("link");
    // With no address there is nothing to play, so the activity closes before any view is wired.
    if (TextUtils.isEmpty(link)) {
      finish();
      return;
    }
    View loadingView = findViewById(R.id.loading_progressBar);
    VideoView videoView = findViewById(R.id.videoView);
    MediaController mediaController = new MediaController(this);
    mediaController.setAnchorView(videoView);
    videoView.setMediaController(mediaController);
    // Playback begins only here, once preparing has finished, so the loading view covers the whole
    // buffering time.
    videoView.setOnPreparedListener(mp -> {
      loadingView.setVisibility(View.GONE);
      videoView.start();
    });
    videoView.setOnErrorListener((mp, what, extra) -> {
      loadingView.setVisibility(View.GONE);
      Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
        NailSpaApplication.getInstance().getStringTranslated("can_not_play_video"), (dialog, which) -> finish());
      // Returning true marks the error as handled, which keeps VideoView from showing its own
      // error dialog on top of this one.
      return true;
    });
    // Set last, after both listeners, so that the results of preparation reach them.
    videoView.setVideoURI(Uri.parse(link));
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
