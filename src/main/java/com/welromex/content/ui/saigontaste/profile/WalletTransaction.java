/*
 * Holds one e-wallet transaction parsed from the server with Gson, plus listType, a display field
 * that the detail adapter sets to ITEM or SECTION. Response wraps the list call's result: a
 * success flag, an integer balance and the transactions.
 */
package com.welromex.content.ui.saigontaste.profile;

import com.google.gson.annotations.Expose;
import com.welromex.content.Utilities.Utils;

import java.util.Date;
import java.util.List;

public class WalletTransaction {
    @Expose
    public String id;
    @Expose
    public String transaction_id;
    @Expose
    public String customer_transaction_id;
    @Expose
    public String user_id;
    @Expose
    public String app_id;
    @Expose
    public String credit;
    @Expose
    public String debit;
    @Expose
    public String status;
    @Expose
    public String description;
    @Expose
    public String created;
    @Expose
    public String modified;
    @Expose
    public String date;

    public String shop_name;

    public String currency_code;
    public String shop_currency_code;
    public String currency_code_origin;
    public String shop_currency_symbol;

    public int listType;


    /**
     * Copies every field except user_id and app_id, which stay null in the copy. listType is
     * copied too, so callers set it afterwards.
     */
    public WalletTransaction(WalletTransaction anotherItem) {
        shop_name = anotherItem.shop_name;
        created = anotherItem.created;
        modified = anotherItem.modified;
        credit = anotherItem.credit;
        debit = anotherItem.debit;
        status = anotherItem.status;
        description = anotherItem.description;
        listType = anotherItem.listType;
        date = anotherItem.date;
        transaction_id = anotherItem.transaction_id;
        customer_transaction_id = anotherItem.customer_transaction_id;
        id = anotherItem.id;
        currency_code = anotherItem.currency_code;
        currency_code_origin = anotherItem.currency_code_origin;
        shop_currency_code = anotherItem.shop_currency_code;
        shop_currency_symbol = anotherItem.shop_currency_symbol;
    }

    public Date getDate() {
        // A null or empty created gives null, otherwise the result of Utils.getDate. The adapter
        // skips any transaction whose date is null.
        if (created == null || created.isEmpty()) return null;

        return Utils.getDate(created);
    }

    public Float getValue() {
        try {
            // Credit "12.5" and debit "2" give 10.5. A null or non-numeric value in either field
            // throws, the stack trace is printed, and 0 is returned.
            return Float.parseFloat(credit) - Float.parseFloat(debit);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0f;
    }

    public static class Response {
        @Expose
        public boolean success;
        @Expose
        public int balance;
        @Expose
        public List<WalletTransaction> data;
    }
}
