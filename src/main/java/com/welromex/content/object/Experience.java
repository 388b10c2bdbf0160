/*
 * Gson reads experiences into one of two wrappers: Response when the answer's data is a list, and
 * ResponseObject when it is a single experience. Each call must be parsed with the wrapper that
 * matches the shape of its data.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An experience a user shared (getExperiences, getDetailUserExperience).
 */
public class Experience {
    @SerializedName("id")
    public int id;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<Experience> data;
    }

    public static class ResponseObject {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public Experience data;
    }
}
