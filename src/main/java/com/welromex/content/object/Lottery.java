/*
 * Gson fills a draw or pick from JSON, and the Parcelable methods let it pass between Android
 * components. The parcel constructor and writeToParcel share one format: the date string, then
 * pair1 to pair6 in order, so any field that is added or reordered must change both.
 */
package com.welromex.content.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One lottery draw or a customer's pick: six two-digit pairs on a date.
 */
public class Lottery implements Parcelable {
    @SerializedName("on_date")
    private String onDate;

    @SerializedName("pair_1")
    private int pair1;

    @SerializedName("pair_2")
    private int pair2;

    @SerializedName("pair_3")
    private int pair3;

    @SerializedName("pair_4")
    private int pair4;

    @SerializedName("pair_5")
    private int pair5;

    @SerializedName("pair_6")
    private int pair6;

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch would shift every
     * following value into the wrong field.
     */
    protected Lottery(Parcel in) {
        onDate = in.readString();
        pair1 = in.readInt();
        pair2 = in.readInt();
        pair3 = in.readInt();
        pair4 = in.readInt();
        pair5 = in.readInt();
        pair6 = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild a Lottery, or an array of them, from a
     * parcel.
     */
    public static final Creator<Lottery> CREATOR = new Creator<Lottery>() {
        @Override
        public Lottery createFromParcel(Parcel in) {
            return new Lottery(in);
        }

        @Override
        public Lottery[] newArray(int size) {
            return new Lottery[size];
        }
    };

    /**
     * Gives "" instead of null so a screen can show the date without a check.
     */
    public String getOnDate() {
        return onDate == null ? "" : onDate;
    }

    public int getPair1() {
        return pair1;
    }

    public int getPair2() {
        return pair2;
    }

    public int getPair3() {
        return pair3;
    }

    public int getPair4() {
        return pair4;
    }

    public int getPair5() {
        return pair5;
    }

    public int getPair6() {
        return pair6;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so a missing date survives
        // the round trip.
        dest.writeString(onDate);
        dest.writeInt(pair1);
        dest.writeInt(pair2);
        dest.writeInt(pair3);
        dest.writeInt(pair4);
        dest.writeInt(pair5);
        dest.writeInt(pair6);
    }

    /**
     * Reply wrapper of a list of draws or picks; data is null when the key is absent.
     */
    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<Lottery> data;
    }
}
