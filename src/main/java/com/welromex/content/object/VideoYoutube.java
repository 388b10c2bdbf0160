package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A YouTube video of a video category (getVideoByCategoryID).
 */
public class VideoYoutube {
    @SerializedName("youtube_id")
    private String youtubeId;

    @SerializedName("caption")
    private String caption;

    @SerializedName("published_date")
    private Date publishedDate;

    /**
     * Thumbnail addresses, the first one shown.
     */
    @SerializedName("thumbnail")
    private List<String> thumbnail;

    public String getYoutubeId() {
        return youtubeId;
    }

    public String getCaption() {
        return caption == null ? "" : caption;
    }

    /**
     * Never null: an unknown date gives now.
     */
    public Date getPublishedDate() {
        return publishedDate == null ? new Date() : publishedDate;
    }

    /**
     * Never null.
     */
    public List<String> getThumbnail() {
        return thumbnail == null ? new ArrayList<>() : thumbnail;
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<VideoYoutube> data;
    }
}
