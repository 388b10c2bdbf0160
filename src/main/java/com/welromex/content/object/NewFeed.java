package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One post of the company's Facebook page feed. The URL of the next page of the feed is kept on
 * the last post of a page.
 */
public class NewFeed {
    /**
     * The feed's time form, e.g. "2019-05-02T08:15:00+0000".
     */
    private static final String CREATED_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * "link", "photo", "video" or "status".
     */
    @SerializedName("type")
    private String type;

    @SerializedName("name")
    private String name;

    @SerializedName("message")
    private String message;

    @SerializedName("description")
    private String description;

    @SerializedName("link")
    private String link;

    @SerializedName("source")
    private String source;

    @SerializedName("picture")
    private String picture;

    @SerializedName("full_picture")
    private String fullPicture;

    @SerializedName("created_time")
    private String createdTime;

    private String nextPage;

    public String getType() {
        return type == null ? "" : type;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getSource() {
        return source;
    }

    public String getPicture() {
        return picture;
    }

    public String getFullPicture() {
        return fullPicture == null || fullPicture.isEmpty() ? picture : fullPicture;
    }

    /**
     * Never null: a missing or unreadable time gives now.
     */
    public Date getCreatedTime() {
        if (createdTime != null) {
            try {
                return new SimpleDateFormat(CREATED_TIME_FORMAT, Locale.US).parse(createdTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return new Date();
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }
}
