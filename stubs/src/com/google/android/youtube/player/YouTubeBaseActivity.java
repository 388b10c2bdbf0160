// Stand-in for the YouTube Android Player API: the Activity base class for screens holding a
// YouTubePlayerView. The stand-in player needs nothing from its activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
