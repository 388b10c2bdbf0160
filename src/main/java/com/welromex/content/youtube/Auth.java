package com.welromex.content.youtube;

import com.google.api.services.youtube.YouTubeScopes;

/**
 * What the chosen Google account is asked to allow: uploading videos to its YouTube channel and
 * reading their processing state.
 */
public class Auth {

    public static final String[] SCOPES = {YouTubeScopes.YOUTUBE_UPLOAD, YouTubeScopes.YOUTUBE_READONLY};
}
