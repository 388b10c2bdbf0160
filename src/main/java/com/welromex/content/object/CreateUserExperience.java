package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of createUserExperience: whether the experience was saved, and its id.
 */
public class CreateUserExperience {
    @SerializedName("success")
    public boolean success;

    @SerializedName("id")
    public int id;

    @SerializedName("message")
    public String message;
}
