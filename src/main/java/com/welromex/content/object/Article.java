package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * One page of an article chain. position (1-based) and totalPages are set by the pager that
 * shows the chain, not by the server.
 */
public class Article {

    @SerializedName("name")
    public String name;

    @SerializedName("content")
    public String content;

    private int position;
    private int totalPages;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
