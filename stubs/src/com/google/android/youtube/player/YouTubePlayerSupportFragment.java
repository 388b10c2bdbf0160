// Stand-in for the YouTube Android Player API: an AndroidX Fragment holding a YouTubePlayerView. The player
// is kept by the fragment, so it survives the view being recreated. initialize() may come before the
// fragment has a view: success is then reported once the view exists.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private final StandInPlayer player = new StandInPlayer();
    private YouTubePlayerView view;
    private String pendingKey;
    private YouTubePlayer.OnInitializedListener pendingListener;

    public YouTubePlayerSupportFragment() {
    }

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (view != null) {
            YouTubePlayerView.initialize(developerKey, listener, this, player, false);
        } else {
            pendingKey = developerKey;
            pendingListener = listener;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = new YouTubePlayerView(inflater.getContext());
        view.attachPlayer(player);
        if (pendingListener != null) {
            YouTubePlayerView.initialize(pendingKey, pendingListener, this, player, false);
            pendingKey = null;
            pendingListener = null;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view = null;
    }
}
