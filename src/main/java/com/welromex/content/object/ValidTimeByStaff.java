package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of getValidTimeByStaff: the "HH:mm" slots already taken for the staff member that day.
 */
public class ValidTimeByStaff {
    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public List<String> data;
}
