package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of calculateVAT: the bill's amounts, formatted for showing, and the amount to pay and
 * the bill value as the server counts them.
 */
public class VatRes {
    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public VatDataRes mVatDataRes;

    public static class VatDataRes {
        @SerializedName("vat_label")
        public String vat_label;

        @SerializedName("tax")
        public String tax;

        @SerializedName("sub_total")
        public String sub_total;

        @SerializedName("grand_total")
        public String grand_total;

        @SerializedName("amount_to_pay")
        public String amount_to_pay;

        @SerializedName("original_bill_value")
        public String original_bill_value;
    }
}
