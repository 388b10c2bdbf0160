/*
 * Gson fills a tree of video categories from the answer. Each node carries its name, picture, sort
 * order, video count and child categories in childs.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A video category of the tree shown by the videos screen. A category without children lists
 * its own videos.
 */
public class CategoryVideo {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("picture")
    private String picture;

    @SerializedName("order")
    private int order;

    @SerializedName("total_videos")
    private int totalVideos;

    /**
     * Null when the answer has no childs key, so a walk over the tree has to check it.
     */
    @SerializedName("childs")
    private List<CategoryVideo> childs;

    public int getId() {
        return id;
    }

    /**
     * Returns an empty string instead of null so views can show it directly.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public String getPicture() {
        return picture;
    }

    public int getOrder() {
        return order;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public List<CategoryVideo> getChilds() {
        return childs;
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<CategoryVideo> data;
    }
}
