/*
 * Gson model of a membership card a user holds, with its name, picture, price and expiry date,
 * plus the Response wrapper holding the list.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A membership card a user holds (getListMembershipCardOfUser).
 */
public class MemberCard {
    @SerializedName("name")
    public String name;

    @SerializedName("picture")
    public String picture;

    @SerializedName("price")
    public float price;

    /**
     * "yyyy-MM-dd".
     */
    @SerializedName("expired_date_card")
    public String expired_date_card;

    /**
     * data stays null if the reply lacks it.
     */
    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<MemberCard> data;
    }
}
