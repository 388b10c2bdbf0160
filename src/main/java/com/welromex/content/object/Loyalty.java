package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One entry of a customer's points history (getListLoyaltyByUser): points credited or debited
 * on a date. listType is set by the list that shows it (row or section header).
 */
public class Loyalty {
    @SerializedName("transaction_date")
    private String transactionDate;

    @SerializedName("credit")
    private float credit;

    @SerializedName("debit")
    private float debit;

    @SerializedName("type")
    private String type;

    @SerializedName("description")
    private String description;

    public int listType;

    public Loyalty(Loyalty other) {
        this.transactionDate = other.transactionDate;
        this.credit = other.credit;
        this.debit = other.debit;
        this.type = other.type;
        this.description = other.description;
        this.listType = other.listType;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    public String getTransactionDate() {
        return transactionDate;
    }

    /**
     * The transaction date as a Date, or null when it is missing or unreadable.
     */
    public Date getDate() {
        if (transactionDate == null) return null;
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(transactionDate);
        } catch (ParseException e) {
            return null;
        }
    }

    public float getCredit() {
        return credit;
    }

    public float getDebit() {
        return debit;
    }

    /**
     * The change of the balance: positive when points were earned.
     */
    public float getValue() {
        return credit - debit;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<Loyalty> data;
    }
}
