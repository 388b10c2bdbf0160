package com.welromex.content.pinterest;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Answer of getListPinterestBoard: the company's Pinterest boards, each with its latest pins
 * (the items of the board's feed).
 */
public class PinBoards {

    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public List<PinBoard> data;

    public static class PinBoard {

        @SerializedName("name")
        public String name;

        @SerializedName("modified")
        public Date modified;

        @SerializedName("feeds")
        public List<PinFeed> feeds;

        /**
         * Never null: a board without pins gives an empty list.
         */
        public List<PinFeed> getPinFeeds() {
            if (feeds == null) {
                feeds = new ArrayList<>();
            }
            return feeds;
        }
    }
}
