package com.welromex.content.ui.saigontaste.newui.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A city that has shops (getListCityWithShop); the home screen lets the user pick one.
 */
public class ShopCity implements Parcelable {

    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("name")
    @Expose
    public String name;

    public ShopCity() {
    }

    protected ShopCity(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShopCity> CREATOR = new Creator<ShopCity>() {
        @Override
        public ShopCity createFromParcel(Parcel in) {
            return new ShopCity(in);
        }

        @Override
        public ShopCity[] newArray(int size) {
            return new ShopCity[size];
        }
    };
}
