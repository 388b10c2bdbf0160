package com.welromex.content.ui.bigdatatrace.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of drawingMapList: the user's drawn fields.
 */
public class FieldResponse {

    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public List<Field> data;
}
