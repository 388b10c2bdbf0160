/*
 * Gson maps a bill response onto these types: a success flag, a BillQRCodeData block under "data",
 * and within that a BillTerms block under "bill_terms". Every type is Serializable, so a parsed
 * bill can be passed on whole through Java serialization.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BillQRCode implements Serializable {

    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public BillQRCodeData billData;


    /**
     * As a non-static inner class, each instance holds a reference to its enclosing BillQRCode.
     * That outer class is also Serializable, so serializing the data block succeeds and carries
     * the outer object with it.
     */
    public class BillQRCodeData implements Serializable {
        @SerializedName("grand_total")
        public String grand_total;

        @SerializedName("tax")
        public String tax;

        @SerializedName("sub_total")
        public String sub_total;

        @SerializedName("cashier_name")
        public String cashier_name;

        @SerializedName("discount_in_kind")
        public String discount_in_kind;

        @SerializedName("issued_date")
        public boolean issued_date;


        @SerializedName("bill_id")
        public String bill_id;

        @SerializedName("qrcode")
        public String qrcode;

        /**
         * Only one BillTerms object is read here, not a list.
         */
        @SerializedName("bill_terms")
        public BillTerms mBillTerms;
    }

    /**
     * All fields here are Strings, and Gson fills only the keys present in the JSON, leaving the
     * rest null.
     */
    public static class BillTerms implements Serializable {
        /**
         * SerializedName keys are matched exactly, so the dot in "qty." and the parentheses in the
         * VAT keys below must appear in the JSON as written.
         */
        @SerializedName("qty.")
        public String qty;

        @SerializedName("product_service_name")
        public String product_service_name;

        @SerializedName("unit_price")
        public String unit_price;

        @SerializedName("total")
        public String total;

        @SerializedName("amount_received")
        public String amount_received;

        @SerializedName("grand_total")
        public String grand_total;

        @SerializedName("incl")
        public String incl;

        @SerializedName("excl")
        public String excl;

        @SerializedName("using_points")
        public String using_points;

        @SerializedName("using_coupons")
        public String using_coupons;

        @SerializedName("quantity")
        public String quantity;

        @SerializedName("sub_total")
        public String sub_total;

        @SerializedName("promotion_in_kind")
        public String promotion_in_kind;

        @SerializedName("total_(excl._vat)")
        public String total_excl_vat;

        @SerializedName("total_(incl._vat)")
        public String total_incl_vat;

        @SerializedName("cashier")
        public String cashier;

        @SerializedName("vouchers")
        public String vouchers;

        @SerializedName("coupons")
        public String coupons;

        @SerializedName("vat_label")
        public String vat_label;
    }


}
