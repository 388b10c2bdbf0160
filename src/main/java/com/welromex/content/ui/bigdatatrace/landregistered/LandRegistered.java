/*
 * Models a registered land record and its cultivation steps as Gson parses them from JSON by their
 * SerializedName keys. Response wraps a single record under "data" and ResponseList wraps a list
 * under the same key. Both the record and its nested Step can pass through Android Parcels, where
 * each constructor reads fields in the order its writeToParcel writes them. Step also compares its
 * arable_date with the current time, and the step list uses these checks to choose a row style.
 */
package com.welromex.content.ui.bigdatatrace.landregistered;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.NailSpaApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class LandRegistered implements Parcelable {

    @SerializedName("id")
    public String id;

    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("image")
    public String image;

    @SerializedName("address")
    public String address;

    @SerializedName("product_name")
    public String product_name;

    @SerializedName("area")
    public float area;

    @SerializedName("step_count")
    public int step_count;

    @SerializedName("status")
    public int status;

    /**
     * Has no SerializedName, so under Gson's default naming it is filled only from a JSON key
     * spelled like the field. The list adapter passes it on as the full set of steps to compare
     * with step_info.
     */
    public ArrayList<Step> allSteps;

    @SerializedName("step_info")
    public ArrayList<Step> step_info;

    /**
     * Never returns null. A missing step_info yields a fresh empty list, so callers can loop and
     * call size() without checks. Anything added to that empty list is not stored in the record.
     */
    public ArrayList<Step> getStep_info() {
        if (step_info == null) return new ArrayList<>();
        return step_info;
    }

    public void setStep_info(ArrayList<Step> step_info) {
        this.step_info = step_info;
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("message")
        public String message;

        @SerializedName("data")
        public LandRegistered landRegistered;
    }

    public static class ResponseList {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<LandRegistered> landRegistereds;
    }

    /**
     * Reads eight values in the order writeToParcel writes them, so a field added on one side must
     * be added on the other at the same position. area, status, allSteps and step_info are not in
     * the parcel, so a rebuilt copy leaves them at 0 or null.
     */
    protected LandRegistered(Parcel in) {
        id = in.readString();
        code = in.readString();
        name = in.readString();
        description = in.readString();
        image = in.readString();
        address = in.readString();
        product_name = in.readString();
        step_count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(address);
        dest.writeString(product_name);
        dest.writeInt(step_count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LandRegistered> CREATOR = new Creator<LandRegistered>() {
        @Override
        public LandRegistered createFromParcel(Parcel in) {
            return new LandRegistered(in);
        }

        @Override
        public LandRegistered[] newArray(int size) {
            return new LandRegistered[size];
        }
    };

    public static class Step implements Parcelable {

        public static final int STATUS_PENDING = 0;
        public static final int STATUS_ACTIVE = 1;
        public static final int STATUS_LOCKED = 2;
        public static final int STATUS_REJECTED = 3;
        public static final int STATUS_COMPLETED = 4;
        /**
         * Set by LandRegisteredAdapter to the step's 1-based position among the steps that have an
         * arable_date. The step row shows it as the step number.
         */
        public int displayIndex = 0;

        @SerializedName("step")
        public String step;

        @SerializedName("step_name")
        public String step_name;

        @SerializedName("step_content")
        public String step_content;

        @SerializedName("status")
        public int status;

        @SerializedName("status_cls")
        public String status_cls;

        @SerializedName("status_title")
        public String status_title;

        @SerializedName("arable_date")
        public String arable_date;

        @SerializedName("is_skip")
        public int is_skip;

        @SerializedName("oridinal")
        public int oridinal;

        @SerializedName("step_icon")
        public String step_icon;

        public int color;

        /**
         * Mirrors writeToParcel field for field, including displayIndex and color. step_icon is
         * not parceled, so a rebuilt Step has no icon.
         */
        protected Step(Parcel in) {
            step = in.readString();
            step_name = in.readString();
            step_content = in.readString();
            status = in.readInt();
            status_cls = in.readString();
            status_title = in.readString();
            arable_date = in.readString();
            is_skip = in.readInt();
            oridinal = in.readInt();
            displayIndex= in.readInt();
            color = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(step);
            dest.writeString(step_name);
            dest.writeString(step_content);
            dest.writeInt(status);
            dest.writeString(status_cls);
            dest.writeString(status_title);
            dest.writeString(arable_date);
            dest.writeInt(is_skip);
            dest.writeInt(oridinal);
            dest.writeInt(displayIndex);
            dest.writeInt(color);
        }

        /**
         * Parses the step id as a decimal int. A null or non-numeric step throws
         * NumberFormatException.
         */
        public int getStep() {
            return Integer.parseInt(step);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Step> CREATOR = new Creator<Step>() {
            @Override
            public Step createFromParcel(Parcel in) {
                return new Step(in);
            }

            @Override
            public Step[] newArray(int size) {
                return new Step[size];
            }
        };

        /**
         * Returns true without looking at dates when the company profile's is_provide_proof is 0.
         * Otherwise it appends midnight to arable_date, so D becomes "D 00:00:00", and returns
         * whether Utils.compareTwoDate(now, that) is positive. The sign convention is the one used
         * by Utils.
         */
        public boolean isLessThanDay() {
            if (NailSpaApplication.getInstance().getCompanyProfile().is_provide_proof == 0)
                return true;

            String now = Utils.getDateTimeNowWithFormat();
            String arable = arable_date + " 00:00:00";
            int comparison = Utils.compareTwoDate(now, arable);
            return comparison > 0;
        }

        /**
         * Compares now with the last second of the arable day ("D 23:59:59") and returns true for
         * a negative result. The step adapter treats a false result on a pending step as overdue.
         */
        public boolean isTooThanDay() {
            String now = Utils.getDateTimeNowWithFormat();
            String arable = arable_date + " 23:59:59";
            int comparison = Utils.compareTwoDate(now, arable);
            return comparison < 0;
        }

        /**
         * Compares only the year, month and day of now with arable_date parsed as yyyy-MM-dd. Any
         * exception, such as one from a null or malformed date, is printed and yields false.
         */
        public boolean isToday() {
            try {
                Calendar calendar = Calendar.getInstance();
                Calendar dp_date = Calendar.getInstance();
                dp_date.setTime(Utils.getDate(arable_date, "yyyy-MM-dd"));
                if (calendar.get(Calendar.YEAR) == dp_date.get(Calendar.YEAR)
                        && calendar.get(Calendar.MONTH) == dp_date.get(Calendar.MONTH)
                        && calendar.get(Calendar.DAY_OF_MONTH) == dp_date.get(Calendar.DAY_OF_MONTH)
                ) return true;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }

        @Override
        public String toString() {
            // Formats a fixed label, a colon, then step_name, using the device locale.
            return String.format(Locale.getDefault(), "%s: %s", "Công đoạn", step_name);
        }
    }
}
