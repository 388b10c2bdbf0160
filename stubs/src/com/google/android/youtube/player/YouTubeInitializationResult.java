// Stand-in for the YouTube Android Player API: why a player could not be initialised. The stand-in fails
// only for a missing developer key.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    DEVELOPER_KEY_INVALID
}
