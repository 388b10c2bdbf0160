package com.welromex.content.ui.quickorder;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of saveCartData: the saved order bill, and who to mail it to.
 */
public class CartDataResponse {

    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    /**
     * The addresses to mail the order to, as the text of a JSON array; sent back as it is with
     * sendEmailOrder.
     */
    @SerializedName("list_email")
    public String list_email;

    @SerializedName("order_id")
    public int order_id;

    public static class Data {

        @SerializedName("MobileOrderBillApplication")
        public List<OrderBill> MobileOrderBillApplication;
    }

    public static class OrderBill {

        @SerializedName("id")
        public int id;

        @SerializedName("order_code")
        public String order_code;
    }
}
