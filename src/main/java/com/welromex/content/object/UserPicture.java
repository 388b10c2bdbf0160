package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A picture of a client's photo library.
 */
public class UserPicture {
    @SerializedName("id")
    public int id;

    @SerializedName("picture")
    public String picture;

    @SerializedName("created")
    public String created;

    /**
     * Answer of getListUserPictureLibrary.
     */
    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<UserPicture> data;
    }

    /**
     * Answer of addUserPictureLibrary: the picture added.
     */
    public static class ResponsePicture {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public UserPicture data;
    }
}
