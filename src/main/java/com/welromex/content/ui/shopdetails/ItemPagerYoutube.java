/*
 * A pager page that plays one YouTube video in an embedded child player and hands over to
 * YoutubeFullScreenActivity for full screen. onCreateView restores the video id, reuses or adds
 * the player fragment and initialises it. On success the player reference is kept, the video
 * loads, and full-screen requests go to onClickFullScreenButton. That method starts the
 * full-screen activity with the id and current time. onActivityResult takes back the time and play
 * state to leave full screen and resume where playback stopped.
 */
package com.welromex.content.ui.shopdetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.welromex.nailsandspa.R;

/**
 * One video page of the shop pager. videoId is set by newInstance, not through the arguments, and
 * kept in the saved state.
 */
public class ItemPagerYoutube extends Fragment {
    private String videoId = "EGy39OMyHzw";
    public static final int REQUEST_YOUTUBE_FULLSCREEN = 1;


    /**
     * Set only on a fresh (not restored) initialisation, so it stays null until then and is
     * null-checked before use.
     */
    private YouTubePlayer youTubePlayer;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("video_id", videoId);
    }

    public static ItemPagerYoutube newInstance(String url) {
        ItemPagerYoutube fragment = new ItemPagerYoutube();
        fragment.videoId = url.replace("https://www.youtube.com/watch?v=","").replace("https://youtu.be/","");
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root =inflater.inflate(R.layout.pager_youtube_video, container, false);
        // Restores the id after recreation, when newInstance did not run and the field would hold
        // its initial value.
        if (savedInstanceState != null && savedInstanceState.containsKey("video_id")) {
            videoId = savedInstanceState.getString("video_id");
        }

        // Reusing the child fragment the manager already restored avoids adding a second player to
        // youtube_layout after recreation.
        Fragment existing = getChildFragmentManager().findFragmentById(R.id.youtube_layout);
        YouTubePlayerSupportFragment youTubePlayerSupportFragment;
        if (existing instanceof YouTubePlayerSupportFragment) {
            youTubePlayerSupportFragment = (YouTubePlayerSupportFragment) existing;
        } else {
            youTubePlayerSupportFragment = YouTubePlayerSupportFragment.newInstance();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.youtube_layout, youTubePlayerSupportFragment).commit();
        }

        youTubePlayerSupportFragment.initialize(getString(R.string.google_maps_key),
                new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer, boolean wasRestored) {
                        // A restored player already has its state, so the listener and video are
                        // set up only on a fresh start.
                        if (!wasRestored) {
                            ItemPagerYoutube.this.youTubePlayer = youTubePlayer;
                            youTubePlayer.setFullscreenControlFlags(8);
                            youTubePlayer.setOnFullscreenListener(isFullscreen -> {
                                onClickFullScreenButton(youTubePlayer,isFullscreen);
                            });
                            // An empty id skips loading and leaves the player without a video.
                            if(!TextUtils.isEmpty(videoId)){
                                youTubePlayer.loadVideo(videoId);
                            }
                        }
                    }
                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                        String errorMessage = youTubeInitializationResult.toString();

                        Toast.makeText(getActivity(),
                                errorMessage,
                                Toast.LENGTH_LONG).show();
                        Log.d("errorMessage:", errorMessage);
                    }
                });

        return root;
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The embedded player is taken out of full-screen mode whatever the result code.
        if (requestCode == REQUEST_YOUTUBE_FULLSCREEN) {
            if (youTubePlayer != null) {
                youTubePlayer.setFullscreen(false);
            }

            if (resultCode == Activity.RESULT_OK) {
                // data is read only on RESULT_OK, and the time is the full-screen player's
                // position in milliseconds.
                int time = data.getIntExtra("time", 0);
                boolean isPlaying = data.getBooleanExtra("is_playing", false);

                if (isPlaying) {
                    // Reloads at the returned time only if the video was playing, after a 1000 ms
                    // delay; a paused video is left where the inline player had it.
                    new Handler().postDelayed(() -> {
                        if (youTubePlayer != null) {
                            youTubePlayer.loadVideo(videoId, time);
                        }
                    }, 1000);
                }
            }
        }
    }

    private void onClickFullScreenButton(final YouTubePlayer youTubePlayer, boolean fullscreen) {
        // Only entering full screen launches the activity; leaving it does nothing here. The
        // current time becomes the start point there, e.g. 42000 ms played inline resumes at 42000
        // ms in full screen.
        if (fullscreen && videoId != null) {
            Intent intent = new Intent(getContext(), YoutubeFullScreenActivity.class);
            intent.putExtra("video_id", videoId);
            intent.putExtra("time", youTubePlayer.getCurrentTimeMillis());
            startActivityForResult(intent, REQUEST_YOUTUBE_FULLSCREEN);
        }
    }
}
