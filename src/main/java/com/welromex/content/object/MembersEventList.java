/*
 * Gson reply of getMembersByEventIdPartId: a success flag and a list of members, each a user id
 * and a full name.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The members of a part of an event (getMembersByEventIdPartId).
 */
public class MembersEventList {
    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public List<Member> data;

    /**
     * One member entry; fullname is null when absent from the JSON.
     */
    public static class Member {
        @SerializedName("user_id")
        public int user_id;

        @SerializedName("fullname")
        public String fullname;
    }
}
