package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * How many of an item a user holds (getListItemsByUser). amount is the number of items and
 * total_amount their value.
 */
public class ItemByUser {
    @SerializedName("item_id")
    private int itemId;

    @SerializedName("amount")
    private int amount;

    @SerializedName("total_amount")
    private float totalAmount;

    public int getItemId() {
        return itemId;
    }

    public int getAmount() {
        return amount;
    }

    public float getTotalAmout() {
        return totalAmount;
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<ItemByUser> data;
    }
}
