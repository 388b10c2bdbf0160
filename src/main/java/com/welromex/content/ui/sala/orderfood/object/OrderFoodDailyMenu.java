package com.welromex.content.ui.sala.orderfood.object;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.Utilities.Utils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The canteen's dishes of one day (getListDailyMenuByDate), each with the user's order of it.
 */
public class OrderFoodDailyMenu {

    /**
     * "yyyy-MM-dd".
     */
    @SerializedName("date")
    public String date;

    @SerializedName("menu")
    public List<Menu> menu;

    /**
     * The day at midnight.
     */
    public Date getDate() {
        return Utils.getDate(date, "yyyy-MM-dd");
    }

    /**
     * A dish; passed to the detail screen as a Serializable.
     */
    public static class Menu implements Serializable {

        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("picture")
        public String picture;

        @SerializedName("ondate")
        public String ondate;

        /**
         * The dish's description (HTML), shown on the detail screen.
         */
        @SerializedName("description")
        public String description;

        /**
         * The user's order of this dish; null when never ordered.
         */
        @SerializedName("user_order")
        public UserOrder user_order;
    }

    /**
     * Status 0 is an active order, 2 a cancelled one.
     */
    public static class UserOrder implements Serializable {

        @SerializedName("id")
        public String id;

        @SerializedName("status")
        public int status;

        public static class Response {

            @SerializedName("success")
            public boolean success;

            @SerializedName("data")
            public UserOrder userOrder;
        }
    }

    public static class Response {

        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<OrderFoodDailyMenu> data;
    }
}
