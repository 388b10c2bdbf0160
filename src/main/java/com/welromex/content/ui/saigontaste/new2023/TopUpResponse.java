/*
 * Gson model for a top-up reply: a success flag, message and errors strings, and a data object
 * with promotion details and the top-up value and total. Amounts are kept as strings. Implementing
 * Serializable on both classes lets the whole reply travel in an Intent or Bundle extra.
 */
package com.welromex.content.ui.saigontaste.new2023;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TopUpResponse implements Serializable {
    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public ResponseData mResponseData;

    @SerializedName("message")
    public String message;

    @SerializedName("errors")
    public String errors;

    public class ResponseData implements Serializable{
        @SerializedName("has_promotion")
        public boolean hasPromotion;

        @SerializedName("promotion_name")
        public String promotionName;

        @SerializedName("promotion_value")
        public String promotionValue;

        @SerializedName("topup_value")
        public String topupValue;

        @SerializedName("topup_total")
        public String topupTotal;
    }




}
