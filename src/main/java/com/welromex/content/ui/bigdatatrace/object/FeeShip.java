package com.welromex.content.ui.bigdatatrace.object;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.object.Shop;

/**
 * Delivery fee quoted by getFeeShip, with the shop that delivers.
 */
public class FeeShip {

    @SerializedName("shop")
    public Shop shop;

    @SerializedName("total_fee_ship")
    public float totalFeeShip;

    public static class Response {

        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public FeeShip feeShip;
    }
}
