/*
 * Gson maps each JSON key named in @SerializedName onto the field beside it; Responses mirrors the
 * list reply, a success flag plus the data array of addresses.
 */
package com.welromex.content.ui.bigdatatrace.newui.cart.address;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A saved delivery address of the user (getListAddressByUser), with the same keys that
 * addCustomerAddress sends.
 */
public class Address {

    @SerializedName("id")
    public int id;

    @SerializedName("receiver")
    public String receiver;

    @SerializedName("phone_number")
    public String phone_number;

    @SerializedName("province")
    public String province;

    @SerializedName("district")
    public String district;

    @SerializedName("ward")
    public String ward;

    @SerializedName("full_address")
    public String full_address;

    /**
     * Kept as text: the checkout screen treats only the exact value "1" as the default address, so
     * any other value, null included, counts as not default.
     */
    @SerializedName("is_default")
    public String is_default;

    public static class Responses {

        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<Address> data;
    }
}
