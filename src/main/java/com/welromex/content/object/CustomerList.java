package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Users of the application that match a search (searchUserByApp).
 */
public class CustomerList {
    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public List<Data> data;

    public static class Data {
        @SerializedName("user_id")
        public int user_id;

        @SerializedName("fullname")
        public String fullname;

        @SerializedName("email")
        public String email;

        @SerializedName("phone")
        public String phone;

        /**
         * The text an auto-complete list shows for the customer.
         */
        @Override
        public String toString() {
            return fullname == null ? "" : fullname;
        }
    }
}
