/*
 * Gson model for a user-profile response. It carries a success flag, a message and a profile with
 * the current points, the level name and the accumulated points. It also holds the list of member
 * levels, each with an id, a name and a points threshold.
 */
package com.welromex.content.ui.saigontaste.new2025;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfoResponse implements Serializable {

    @SerializedName("success")
    public boolean success;

    @SerializedName("profile")
    public Profile profileData;

    @SerializedName("message")
    public String message;

    public static class Profile implements Serializable {

        /**
         * Point values arrive as strings and must be parsed before any numeric use, for example to
         * feed a progress bar.
         */
        @SerializedName("point")
        public String point;

        @SerializedName("level_name")
        public String levelName;

        @SerializedName("cast_to_accumulated_point")
        public String accumulatedPoint;

        /**
         * This list may be null when the JSON has no list_member_level key.
         */
        @SerializedName("list_member_level")
        public ArrayList<MemberLevel> memberLevelList;

        public static class MemberLevel implements Serializable {

            @SerializedName("id")
            public String id;

            @SerializedName("accumulated_points")
            public String accumulatedPoints;

            @SerializedName("name")
            public String name;
        }
    }

}
