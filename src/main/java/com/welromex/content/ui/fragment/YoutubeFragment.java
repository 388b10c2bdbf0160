/*
 * Embeds a YouTube player that cues one video and lets Main2Activity control full screen.
 * newInstance stores the video id in the arguments, and onCreate copies it over the default field.
 * onCreateView places a YouTubePlayerSupportFragment in the child fragment manager and initializes
 * it with a key from the string resources. After a fresh initialization succeeds, the player is
 * kept in mPlayer and its full-screen changes are copied into isStartFullScreen. Between onStart
 * and onStop the fragment registers itself on Main2Activity, so the activity can call
 * setFullScreen.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsandspa.R;

public class YoutubeFragment extends Fragment {

    /**
     * Set only in the success callback of a fresh, not restored, initialization; it stays null
     * until then.
     */
    private YouTubePlayer mPlayer;
    public String videoId = "B_6s2UuO1tc";
    /**
     * Holds the player's last full-screen state as reported by its listener, and hosts can read
     * it.
     */
    public boolean isStartFullScreen = false;

    public YoutubeFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is only checked here; unlike the other fragments, no listener reference is
        // kept.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public static YoutubeFragment newInstance(String videoId) {
        YoutubeFragment fragment = new YoutubeFragment();
        Bundle args = new Bundle();
        args.putString("videoId", videoId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, the default id already in videoId is kept.
            videoId = getArguments().getString("videoId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View youtubeView = inflater.inflate(R.layout.you_tube_api, container, false);

        YouTubePlayerSupportFragment youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The player fragment lives in this fragment's child manager, inside R.id.youtube_layout
        // of the layout just inflated.
        transaction.replace(R.id.youtube_layout, youTubePlayerFragment).commit();
        youTubePlayerFragment.initialize(getString(R.string.google_maps_key), new YouTubePlayer.OnInitializedListener() {

            public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                YouTubePlayer player, boolean wasRestored) {
                // When the player restores its own state, the cue and listener setup is skipped
                // and mPlayer is not assigned.
                if (!wasRestored) {
                    player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);

                    // cueVideo prepares the video without starting playback.
                    player.cueVideo(videoId);

                    player.setShowFullscreenButton(true);

                    player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                        @Override
                        public void onFullscreen(boolean fullscreen) {
                            isStartFullScreen = fullscreen;
                        }
                    });
                    mPlayer = player;
                }
            }

            public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                YouTubeInitializationResult errorReason) {

                String errorMessage = errorReason.toString();
                // A failed initialization is only logged, and mPlayer stays null.
                Log.d("errorMessage:", errorMessage);
            }
        });

        return youtubeView;
    }

    public void setFullScreen(boolean isFullScreen) {
        // This relies on mPlayer having been set by a successful initialization.
        mPlayer.setFullscreen(isFullScreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment registers only when its host is Main2Activity; other hosts get no
        // reference.
        if (getActivity() instanceof Main2Activity) {
            ((Main2Activity) getActivity()).mYoutubeFragment = YoutubeFragment.this;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so the activity holds no reference once
        // this fragment is stopped.
        if (getActivity() instanceof Main2Activity) {
            ((Main2Activity) getActivity()).mYoutubeFragment = null;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
