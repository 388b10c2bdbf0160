/*
 * Gson model for a member-card check reply: a success flag, an error string, and the card's code
 * and owner details. It is Serializable so the whole reply can be stored or passed in one piece.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerifyMemberCard implements Serializable {

    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public CardStatus mCardStatus;

    @SerializedName("errors")
    public String errors;

    /**
     * As a non-static inner class, each CardStatus holds a reference to its enclosing
     * VerifyMemberCard, so serializing one also serializes the outer reply.
     */
    public class CardStatus implements Serializable {

        @SerializedName("code")
        public String code;

        @SerializedName("display_code")
        public String displayCode;

        @SerializedName("user_id")
        public String userId;

        @SerializedName("fullname")
        public String fullName;

        @SerializedName("email")
        public String email;

        @SerializedName("phone")
        public String phone;

        @SerializedName("is_active")
        public String isActive;

    }
}
