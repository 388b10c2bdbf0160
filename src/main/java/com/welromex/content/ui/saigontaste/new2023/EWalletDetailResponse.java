/*
 * Gson model for one e-wallet transaction detail: a success flag, error and message texts, and a
 * data object. The data object holds shop, currency and amount fields plus an attached bill, which
 * in turn holds line items and a discount. Amounts stay as strings, and only the transaction total
 * is computed as a number.
 */
package com.welromex.content.ui.saigontaste.new2023;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class EWalletDetailResponse implements Serializable
{
    @SerializedName("data")
    public EWalletData mEWalletData;


    @SerializedName("success")
    public boolean success;

    @SerializedName("errors")
    public String errors;

    @SerializedName("message")
    public String message;


    public class EWalletData implements Serializable{

        @SerializedName("id")
        public String id;

        @SerializedName("shop_name")
        public String shopName;

        @SerializedName("shop_currency_code")
        public String shopCurrencyCode;

        @SerializedName("shop_currency_symbol")
        public String shopCurrencySymbol;

        @SerializedName("credit")
        public String credit;

        @SerializedName("debit")
        public String debit;

        @SerializedName("currency_code")
        public String currencyCode;

        @SerializedName("currency_code_origin")
        public String currencyCodeOrigin;

        @SerializedName("created")
        public String created;

        /**
         * Gson fills this nested bill from the "bill" key and leaves it null when that key is
         * absent.
         */
        @SerializedName("bill")
        public BillData mBillData;

        /**
         * Parses debit and credit and adds them. For example, debit "0" and credit "150000" give
         * 150000.0. A null value throws NullPointerException and non-numeric text throws
         * NumberFormatException; neither is caught here.
         */
        public double getTotalBill() {
            return Double.parseDouble(this.debit) + Double.parseDouble(this.credit);
        }
    }

    public class BillData implements Serializable{

        @SerializedName("id")
        public String id;

        @SerializedName("bill_details")
        public ArrayList<BillDetail> mListDetails;

        @SerializedName("discount")
        public Discount discount;

    }

    public class BillDetail implements Serializable{

        @SerializedName("uni")
        public String uni;

        @SerializedName("name")
        public String name;

        @SerializedName("quantity")
        public String quantity;

        @SerializedName("price")
        public String price;

        @SerializedName("tax")
        public String tax;

        @SerializedName("type")
        public String type;

        @SerializedName("sum")
        public String sum;

        /**
         * This field has no SerializedName, so Gson reads it only from a JSON key with exactly
         * this name. The setter below lets code supply it afterwards.
         */
        public String shopCurrencySymbol;

        public String getTax() {
            try{
                return this.tax;
            }catch (Exception e){
                // fall back to zero tax
            }
            return "0";
        }

        public void setShopCurrencySymbol(String shopCurrencySymbol) {
            this.shopCurrencySymbol = shopCurrencySymbol;
        }
    }

    public class Discount implements Serializable
    {

        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("discount_amount")
        public String discountAmount;

    }
}
