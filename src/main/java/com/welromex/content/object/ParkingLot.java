/*
 * Gson model of a parking lot listed inside a shop's reply, made Parcelable so it can be passed
 * between screens.
 */
package com.welromex.content.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A parking lot near a shop (Shop "parking_lots").
 */
public class ParkingLot implements Parcelable {
    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("address")
    public String address;

    /**
     * Reads id, name and address in the same order writeToParcel writes them; changing one side
     * alone corrupts the fields.
     */
    protected ParkingLot(Parcel in) {
        id = in.readInt();
        name = in.readString();
        address = in.readString();
    }

    /**
     * Looked up by name when a ParkingLot, or an array of them, is rebuilt from a parcel.
     */
    public static final Creator<ParkingLot> CREATOR = new Creator<ParkingLot>() {
        @Override
        public ParkingLot createFromParcel(Parcel in) {
            return new ParkingLot(in);
        }

        @Override
        public ParkingLot[] newArray(int size) {
            return new ParkingLot[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // name and address may be null; Parcel keeps null through writeString and readString.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(address);
    }
}
