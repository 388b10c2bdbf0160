package com.welromex.content.products;

import com.google.gson.annotations.SerializedName;

/**
 * One user's review of a product, shown by ReviewsAdapter.
 */
public class Review {

    @SerializedName("title")
    public String title;

    @SerializedName("rating")
    public int rating;

    @SerializedName("description")
    public String description;

    @SerializedName("user_name")
    public String user_name;

    @SerializedName("time")
    public String time;
}
