/*
 * Holds one closed period, given as a date, a from and to time, a description and a day of the
 * week, all kept as Strings as Gson reads them. It is Parcelable so it can pass between Android
 * components. compareTo reports every pair as equal.
 */
package com.welromex.content.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OffDays implements Parcelable, Comparable<OffDays> {
    @SerializedName("date")
    public String date;
    @SerializedName("from_time")
    public String fromTime;
    @SerializedName("to_time")
    public String toTime;
    @SerializedName("description")
    public String description;
    @SerializedName("day_of_week")
    public String dayOfWeek;

    /**
     * Reads in the order writeToParcel writes, which both methods must keep.
     */
    protected OffDays(Parcel in) {
        date = in.readString();
        fromTime = in.readString();
        toTime = in.readString();
        description = in.readString();
        dayOfWeek = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(fromTime);
        dest.writeString(toTime);
        dest.writeString(description);
        dest.writeString(dayOfWeek);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild off days from a Parcel.
     */
    public static final Creator<OffDays> CREATOR = new Creator<OffDays>() {
        @Override
        public OffDays createFromParcel(Parcel in) {
            return new OffDays(in);
        }

        @Override
        public OffDays[] newArray(int size) {
            return new OffDays[size];
        }
    };

    @Override
    public int compareTo(OffDays offDays) {
        // Always 0, so a stable sort keeps entries in their input order.
        return 0;
    }
}
