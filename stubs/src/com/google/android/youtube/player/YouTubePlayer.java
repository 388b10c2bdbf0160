// Stand-in for the YouTube Android Player API: the player handed to OnInitializedListener. See
// StandInPlayer for what the stand-in does with the calls.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** What a player was initialised from (a YouTubePlayerView or YouTubePlayerSupportFragment). */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    enum PlayerStyle {
        DEFAULT
    }

    void cueVideo(String videoId);

    void loadVideo(String videoId);

    void loadVideo(String videoId, int timeMillis);

    void play();

    void pause();

    boolean isPlaying();

    int getCurrentTimeMillis();

    void setFullscreen(boolean fullscreen);

    void setFullscreenControlFlags(int flags);

    void setShowFullscreenButton(boolean show);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlayerStyle(PlayerStyle style);
}
