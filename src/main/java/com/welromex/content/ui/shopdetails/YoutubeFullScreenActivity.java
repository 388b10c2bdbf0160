/*
 * Plays one video full screen from a given start time and reports where it stopped. onCreate reads
 * video_id and time from the intent and starts the player. On success the player is forced into
 * full screen and loads from that time. Leaving full screen or pressing back calls onFinish, which
 * returns the current time and play state to the caller as an OK result.
 */
package com.welromex.content.ui.shopdetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.welromex.nailsandspa.R;

public class YoutubeFullScreenActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener{

    private YouTubePlayerView playerView;
    private String videoId;
    private int time;

    private YouTubePlayer youtubePlayer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.activity_youtube_full_screen);
        playerView = (YouTubePlayerView) findViewById(R.id.youtube_player);
        videoId = getIntent().getStringExtra("video_id");
        time = getIntent().getIntExtra("time", 0);

        // Without an id the player is never initialised, so nothing plays and no result beyond the
        // default is set.
        if (videoId == null) {
            return;
        }

        playerView.initialize(getString(R.string.google_maps_key), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // A restored player keeps its own state, so setup and loading are skipped.
        if (wasRestored) {
            return;
        }
        youtubePlayer = youTubePlayer;
        youTubePlayer.setFullscreenControlFlags(8);

        youTubePlayer.setShowFullscreenButton(true);
        youTubePlayer.setFullscreen(true);
        youTubePlayer.setOnFullscreenListener(isFullscreen ->
        {
            // Exiting full screen ends the activity, with onFinish called first so the result is
            // set before finish.
            if (!isFullscreen) {
                onFinish();
                finish();
            }
        });
        youtubePlayer.loadVideo(videoId, time);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        Toast.makeText(this,
                "Youtube player not ready",
                Toast.LENGTH_SHORT).show();
        // With no player created, onFinish returns early, so this cancel is the result the caller
        // sees.
        setResult(Activity.RESULT_CANCELED);
        onFinish();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives the time
        // and play state.
        onFinish();
        super.onBackPressed();
    }

    private void onFinish() {
        // No player yet: keep the result already set (or the default cancel)
        if (youtubePlayer == null) {
            return;
        }
        Intent returnIntent = new Intent();
        returnIntent.putExtra("time", youtubePlayer.getCurrentTimeMillis());
        returnIntent.putExtra("is_playing", youtubePlayer.isPlaying());

        setResult(Activity.RESULT_OK, returnIntent);
    }
}
