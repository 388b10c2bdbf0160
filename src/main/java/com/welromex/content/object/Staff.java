package com.welromex.content.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A staff member of the company (getListStaff), or a staff line of a bill (staff_id,
 * is_requested, amount). type tells a technician, who does the work, from a consultant.
 */
public class Staff implements Parcelable {
    public static final int TECHNICIAN = 1;
    public static final int CONSULTANT = 2;

    @SerializedName("id")
    private int id;

    @SerializedName("staff_id")
    public int staff_id;

    @SerializedName("name")
    private String name;

    @SerializedName("picture")
    private String picture;

    /**
     * Working hours as text, e.g. "09:00 - 18:00".
     */
    @SerializedName("working_hour")
    private String workingHour;

    @SerializedName("type")
    private int type = TECHNICIAN;

    /**
     * 1 when the customer asked for this staff member.
     */
    @SerializedName("is_requested")
    public int is_requested;

    @SerializedName("amount")
    public int amount;

    /**
     * Used by Gson, so a staff member without "type" counts as a technician.
     */
    private Staff() {
    }

    protected Staff(Parcel in) {
        id = in.readInt();
        staff_id = in.readInt();
        name = in.readString();
        picture = in.readString();
        workingHour = in.readString();
        type = in.readInt();
        is_requested = in.readInt();
        amount = in.readInt();
    }

    public static final Creator<Staff> CREATOR = new Creator<Staff>() {
        @Override
        public Staff createFromParcel(Parcel in) {
            return new Staff(in);
        }

        @Override
        public Staff[] newArray(int size) {
            return new Staff[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getPicture() {
        return picture;
    }

    public String getWorkingHour() {
        return workingHour == null ? "" : workingHour;
    }

    public boolean isTechStaff() {
        return type == TECHNICIAN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(staff_id);
        dest.writeString(name);
        dest.writeString(picture);
        dest.writeString(workingHour);
        dest.writeInt(type);
        dest.writeInt(is_requested);
        dest.writeInt(amount);
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<Staff> data;
    }
}
