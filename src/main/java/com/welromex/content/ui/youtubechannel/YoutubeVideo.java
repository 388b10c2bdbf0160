package com.welromex.content.ui.youtubechannel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A video of the company's YouTube channel (getVideosFromYoutubeChannelID).
 */
public class YoutubeVideo {

    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("thumbnail")
    public String thumbnail;

    public static class Response {

        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<YoutubeVideo> data;

        /**
         * Token of the next page, sent back as next_page; empty on the last page.
         */
        @SerializedName("next_page")
        public String next_page;
    }
}
