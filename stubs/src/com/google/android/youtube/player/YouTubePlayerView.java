// Stand-in for the YouTube Android Player API: the player view. initialize() reports success on the main
// thread with a player (see StandInPlayer) that accepts video ids; it fails only without a developer key.
// The view shows the current video id and, when the player allows it, a fullscreen button.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView label;
    private final Button fullscreenButton;
    private StandInPlayer player;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Any Context is accepted here, while the real view must be created with an Activity that
     * extends YouTubeBaseActivity as its context and throws IllegalStateException otherwise.
     */
    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullscreenButton = new Button(context);
        fullscreenButton.setText("\u26F6");
        fullscreenButton.setVisibility(GONE);
        fullscreenButton.setOnClickListener(v -> {
            if (player != null) {
                player.toggleFullscreen();
            }
        });
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (player == null) {
            attachPlayer(new StandInPlayer());
        }
        initialize(developerKey, listener, this, player, false);
    }

    void attachPlayer(StandInPlayer player) {
        this.player = player;
        player.attach(this);
    }

    static void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener,
                           YouTubePlayer.Provider provider, StandInPlayer player, boolean restored) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only a null or empty key fails here. The real player is served by the YouTube app
            // and can also fail for other reasons, such as that app being missing.
            if (developerKey == null || developerKey.isEmpty()) {
                listener.onInitializationFailure(provider, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            } else {
                listener.onInitializationSuccess(provider, player, restored);
            }
        });
    }

    /**
     * Shows a text label where the real view draws the video and its controls.
     */
    void show(String videoId, boolean playing, boolean fullscreen, boolean showFullscreenButton) {
        label.setText(videoId == null ? "" : (playing ? "\u25B6 " : "\u275A\u275A ") + videoId);
        fullscreenButton.setVisibility(showFullscreenButton ? View.VISIBLE : View.GONE);
        fullscreenButton.setActivated(fullscreen);
    }
}
