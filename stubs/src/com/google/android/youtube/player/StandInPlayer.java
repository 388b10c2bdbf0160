// Stand-in for the YouTube Android Player API (internal part): a player with no video stream (YouTube's
// servers are not here). It keeps the video id, whether it plays and the position, which runs with the
// clock while playing; cueVideo sets a video at 0 without playing, loadVideo sets one and plays it.
// Fullscreen is a state: every change (by the app or by the fullscreen button of the player view) goes to
// the OnFullscreenListener. The player view it is attached to shows the video id and that button.
package com.google.android.youtube.player;

import android.os.SystemClock;

final class StandInPlayer implements YouTubePlayer {

    private String videoId;
    private boolean playing;
    private long positionMillis;
    private long playingSince;
    private boolean fullscreen;
    private int fullscreenControlFlags;
    private boolean showFullscreenButton = true;
    private PlayerStyle style = PlayerStyle.DEFAULT;
    private OnFullscreenListener fullscreenListener;
    private YouTubePlayerView view;

    void attach(YouTubePlayerView view) {
        this.view = view;
        update();
    }

    @Override
    public void cueVideo(String videoId) {
        this.videoId = videoId;
        playing = false;
        positionMillis = 0;
        update();
    }

    @Override
    public void loadVideo(String videoId) {
        loadVideo(videoId, 0);
    }

    @Override
    public void loadVideo(String videoId, int timeMillis) {
        this.videoId = videoId;
        positionMillis = Math.max(0, timeMillis);
        playing = false;
        play();
    }

    @Override
    public void play() {
        if (videoId == null || playing) {
            return;
        }
        playing = true;
        playingSince = SystemClock.elapsedRealtime();
        update();
    }

    @Override
    public void pause() {
        if (playing) {
            positionMillis = getCurrentTimeMillis();
            playing = false;
            update();
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getCurrentTimeMillis() {
        long now = playing ? positionMillis + SystemClock.elapsedRealtime() - playingSince : positionMillis;
        return (int) Math.min(Integer.MAX_VALUE, now);
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (this.fullscreen == fullscreen) {
            return;
        }
        this.fullscreen = fullscreen;
        update();
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreen(fullscreen);
        }
    }

    @Override
    public void setFullscreenControlFlags(int flags) {
        fullscreenControlFlags = flags;
    }

    @Override
    public void setShowFullscreenButton(boolean show) {
        showFullscreenButton = show;
        update();
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    @Override
    public void setPlayerStyle(PlayerStyle style) {
        this.style = style;
    }

    void toggleFullscreen() {
        setFullscreen(!fullscreen);
    }

    private void update() {
        if (view != null) {
            view.show(videoId, playing, fullscreen, showFullscreenButton);
        }
    }
}
