/*
 * Gson fills Responses from the province list reply; its data array, in order, becomes the
 * province spinner's entries by name.
 */
package com.welromex.content.ui.bigdatatrace.newui.cart.address;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A province of a delivery address (getListProvince).
 */
public class Province {

    /**
     * Text, not a number; the chosen province's id is sent unchanged when a new address is saved.
     */
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    public static class Responses {

        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<Province> data;
    }
}
