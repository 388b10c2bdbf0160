/*
 * Gson model for one page of transaction history: a success flag, the page's transactions under
 * data, recordsTotal for the whole history, and errors. TopUpFragment appends data to its list and
 * compares its running count with recordsTotal to tell when the last page has arrived. Amounts
 * arrive as strings, and Transaction.getBalance turns credit or debit into one non-negative
 * figure.
 */
package com.welromex.content.ui.saigontaste.new2023;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.Utilities.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class Transactions implements Serializable {

    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public ArrayList<Transaction> mTransactionItems;

    @SerializedName("recordsTotal")
    public int recordsTotal;

    @SerializedName("errors")
    public String errors;


    public class Transaction implements Serializable {
        @SerializedName("id")
        public String id;

        @SerializedName("transaction_id")
        public String transactionId;

        @SerializedName("app_id")
        public String appId;

        @SerializedName("currency_code")
        public String currencyCode;

        @SerializedName("trans_type")
        public String transType;

        @SerializedName("description")
        public String description;

        @SerializedName("customer_transaction_id")
        public String customerTransactionId;

        @SerializedName("currency_code_origin")
        public String currencyCodeOrigin;

        @SerializedName("user_id")
        public String userId;

        @SerializedName("shop_id")
        public String shopId;

        @SerializedName("status")
        public String status;

        @SerializedName("created")
        public String created;

        @SerializedName("debit")
        public String debit;

        @SerializedName("credit")
        public String credit;

        @SerializedName("shop_currency_code")
        public String shopCurrencyCode;

        @SerializedName("shop_currency_symbol")
        public String shopCurrencySymbol;

        @SerializedName("shop_code")
        public String shopCode;

        @SerializedName("shop_name")
        public String shopName;

        @SerializedName("shop_real_name")
        public String shopRealName;

        @SerializedName("type")
        public String type;

        /**
         * Prefers credit whenever it parses above zero, then debit, then 0. Credit "150" with
         * debit "30" gives 150, and credit "0" with debit "30" gives 30. When both are zero or
         * negative, the result is 0. The result is never negative, so callers add the sign from
         * transType.
         */
        public double getBalance() {
            if (Utils.parseDouble(credit) > 0) {
                return Utils.parseDouble(credit);
            } else if (Utils.parseDouble(debit) > 0) {
                return Utils.parseDouble(debit);
            }
            return 0;
        }

        public String getShopCurrencySymbol() {
            return shopCurrencySymbol;
        }
    }
}
