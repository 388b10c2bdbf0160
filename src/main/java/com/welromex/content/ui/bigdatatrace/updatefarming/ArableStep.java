/*
 * Gson model for one farming step, with a nested list of pesticide or fertilizer entries and a
 * Response wrapper that pairs a success flag with one step. Most fields mirror JSON keys exactly
 * as they arrive. Unit and status are stored as strings but read back as integers through their
 * getters. When no execution date arrives, its getter falls back to today's date.
 */
package com.welromex.content.ui.bigdatatrace.updatefarming;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ArableStep {

    /**
     * One pesticide or fertilizer entry of a step. Here unit maps straight to an int, unlike the
     * step's own unit, which is kept as a string.
     */
    public static class ListPesFer {
        @SerializedName("id")
        public int id;
        @SerializedName("status")
        public String status;
        @SerializedName("pesticide_id")
        public String pesticide_id;
        @SerializedName("fertilizer_id")
        public String fertilizer_id;
        @SerializedName("is_fertilizer")
        public int is_fertilizer;
        @SerializedName("is_other")
        public int is_other;
        @SerializedName("description")
        public String description;
        @SerializedName("quantity")
        public String quantity;
        @SerializedName("unit")
        public int unit;
        @SerializedName("name")
        public String name;
        @SerializedName("source")
        public String source;
        @SerializedName("his_id")
        public String his_id;
        @SerializedName("image")
        public String image;
        @SerializedName("gallery")
        public String gallery;
        @SerializedName("method")
        public String method;
        @SerializedName("note")
        public String note;
    }

    @SerializedName("arable_id")
    public String arable_id;

    @SerializedName("user_id")
    public String user_id;

    @SerializedName("cooperative_id")
    public int cooperative_id;

    @SerializedName("product_registration_id")
    public String product_registration_id;

    @SerializedName("harvest_id")
    public String harvest_id;

    @SerializedName("listPesFer")
    public List<ListPesFer> listPesFer;

    @SerializedName("step")
    public String step;

    @SerializedName("execution_date")
    public String execution_date;

    @SerializedName("execution_person")
    public String execution_person;

    /**
     * Returns the stored text unchanged when present. A null or empty value yields the current day
     * as day/month/year, with the month shifted from Calendar's zero-based index, so day 5 of
     * March becomes 05/03 followed by the four-digit year. The fallback is not written back to the
     * field.
     */
    public String getExecutionDate() {
        if (execution_date == null || execution_date.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            return String.format(Locale.getDefault(), "%02d/%02d/%d", calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));
        }

        return execution_date;
    }

    @SerializedName("title")
    public String title;

    @SerializedName("quarantinePeriod")
    public String quarantineTime;

    @SerializedName("description")
    public String description;

    @SerializedName("quantity")
    public String quantity;

    @SerializedName("weather")
    public String weather;

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @SerializedName("unit")
    public String unit;

    /**
     * A null or empty unit reads as 0. Otherwise the text must be a plain integer, such as "3"
     * giving 3, or parseInt throws NumberFormatException.
     */
    public int getUnit() {
        if (unit != null && !unit.isEmpty()) {
            return Integer.parseInt(unit);
        }

        return 0;
    }

    @SerializedName("purchase_address")
    public String purchase_address;

    @SerializedName("unitList")
    public List<String> unitList;

    @SerializedName("is_skip")
    public int is_skip;

    @SerializedName("videos")
    public List<String> videos;

    @SerializedName("image_list")
    public List<String> image_list;

    @SerializedName("recording")
    public List<String> recording;

    @SerializedName("is_harvest")
    public int is_harvest;

    @SerializedName("status")
    public String status;

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Same rule as getUnit: null or empty gives 0, and non-numeric text throws
     * NumberFormatException.
     */
    public int getStatus() {
        if (status == null || status.isEmpty()) {
            return 0;
        }

        return Integer.parseInt(status);
    }

    @SerializedName("area")
    public String area;

    @SerializedName("coords")
    public String coords;

    @SerializedName("land_id")
    public String land_id;


    /**
     * Top-level reply shape: a success flag plus one step under data.
     */
    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public ArableStep data;
    }
}
