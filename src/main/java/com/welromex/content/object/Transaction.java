package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A payment of the user's e-wallet (getListTransaction): money in (credit) or out (debit), on a
 * date and time, paid in cash (payment_method 1) or online, maybe for an order.
 */
public class Transaction {
    @SerializedName("credit")
    public float credit;

    @SerializedName("debit")
    public float debit;

    @SerializedName("ondate")
    public String ondate;

    @SerializedName("ontime")
    public String ontime;

    @SerializedName("payment_method")
    public int payment_method;

    @SerializedName("order_id")
    public String order_id;

    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<Transaction> data;
    }
}
