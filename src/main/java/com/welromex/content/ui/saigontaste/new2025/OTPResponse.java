/*
 * Gson model for an OTP request's response, carrying a success flag, a message, an error string
 * and a nested data block.
 */
package com.welromex.content.ui.saigontaste.new2025;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OTPResponse implements Serializable {

    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public ResponseData mResponseData;

    @SerializedName("errors")
    public String errors;


    /**
     * A non-static inner class holding the token, the email and an expiry string; expiredAt is
     * kept as raw text.
     */
    public class ResponseData implements Serializable{

        @SerializedName("token")
        public String token;

        @SerializedName("email")
        public String email;

        @SerializedName("expired_at")
        public String expiredAt;

    }

}
