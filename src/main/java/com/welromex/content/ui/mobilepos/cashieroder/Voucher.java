package com.welromex.content.ui.mobilepos.cashieroder;

import com.google.gson.annotations.SerializedName;

/**
 * A voucher found by its code (getVoucherInfo). Type "1" takes value off as an amount, any
 * other type takes value percent of the amount.
 */
public class Voucher {

    @SerializedName("id")
    public String id;

    @SerializedName("type")
    public String type = "";

    @SerializedName("value")
    public String value = "0";

    @SerializedName("expired_date")
    public String expired_date;

    /**
     * The scanned code, set by the cashier screen.
     */
    @SerializedName("code")
    public String code;

    /**
     * value as a number; 0 when it is not one.
     */
    public float getValue() {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static class Response {

        @SerializedName("success")
        public boolean success;

        @SerializedName("message")
        public String message;

        @SerializedName("data")
        public Voucher data;
    }
}
