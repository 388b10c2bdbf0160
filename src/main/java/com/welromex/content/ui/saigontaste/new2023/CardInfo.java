/*
 * Gson model for the member card list response: a success flag, an error text and a list of card
 * entries whose fields map one-to-one to JSON keys. Every card field is kept as a raw string, and
 * only the balance has a numeric accessor. Card entries are Serializable so they can be passed
 * between screens in an intent.
 */
package com.welromex.content.ui.saigontaste.new2023;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CardInfo implements Serializable
{

    /**
     * Gson leaves this null when the response JSON has no "data" key.
     */
    @SerializedName("data")
    public ArrayList<CardItem> mCardItems;


    @SerializedName("success")
    public boolean success;

    @SerializedName("errors")
    public String errors;


    /**
     * This is an inner, non-static class, so each card instance keeps a reference to its enclosing
     * CardInfo.
     */
    public class CardItem implements Serializable{

        @SerializedName("id")
        public String id;

        @SerializedName("user_id")
        public String userId;

        @SerializedName("code")
        public String code;

        @SerializedName("display_code")
        public String displayCode;

        @SerializedName("type_text")
        public String typeText;

        @SerializedName("discount_type_text")
        public String discountTypeText;

        /**
         * Stored as a string exactly as the server sends it; nothing in this class interprets it
         * as a boolean.
         */
        @SerializedName("is_active")
        public String isActive;

        @SerializedName("active_at")
        public String activeAt;

        @SerializedName("active_by_fullname")
        public String activeByFullName;

        @SerializedName("balance")
        public String balance;

        @SerializedName("fullname")
        public String fullName;

        @SerializedName("email")
        public String email;

        @SerializedName("phone")
        public String phone;

        @SerializedName("image")
        public String cardImage;

        @SerializedName("country_code")
        public String countryCode;

        @SerializedName("country_name")
        public String countryName;

        @SerializedName("currency_code")
        public String currencyCode;

        @SerializedName("currency_symbol")
        public String currencySymbol;

        @SerializedName("locked_by")
        public String lockedBy;

        @SerializedName("shop_currency_code")
        public String shopCurrencyCode;

        @SerializedName("shop_currency_symbol")
        public String shopCurrencySymbol;

        /**
         * Parses the string balance on every call. For example, "125.50" gives 125.5, while a null
         * or non-numeric value such as "abc" throws inside the try and ends up as 0.
         */
        public double getBalance() {
            try{
                return Double.parseDouble(this.balance);
            }catch (Exception e){
                // unparsable balance counts as zero
            }
            return 0;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public String getCurrencySymbol() {
            return currencySymbol;
        }
    }
}
