/*
 * Gson model for a Momo payment order response: a success flag, an error text, a record count and
 * the payment data. The payment data holds the order and request ids, a pay URL, a deeplink, a
 * message and a result code. Every payment field stays a string, including resultCode.
 */
package com.welromex.content.ui.saigontaste.new2023;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MomoOrder implements Serializable
{

    @SerializedName("data")
    public MomoData mMomoData;


    @SerializedName("recordsTotal")
    public int recordsTotal;

    @SerializedName("success")
    public boolean success;

    @SerializedName("errors")
    public String errors;


    public class MomoData implements Serializable{

        @SerializedName("partnerCode")
        public String partnerCode;

        @SerializedName("orderId")
        public String orderId;

        @SerializedName("requestId")
        public String requestId;

        @SerializedName("payUrl")
        public String payUrl;

        @SerializedName("deeplink")
        public String deeplink;

        @SerializedName("message")
        public String message;

        @SerializedName("resultCode")
        public String resultCode;

    }
}
