package com.welromex.content.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * What shops, brands and hot-line entries share: id, application, name, address and picture.
 * Subclasses write these first to a Parcel (super.writeToParcel) and read them back first
 * (super(in)).
 */
public class Trading implements Parcelable {
    @SerializedName("id")
    public int id;

    @SerializedName("app_id")
    public String app_id;

    @SerializedName("name")
    public String name;

    @SerializedName("address")
    public String address;

    @SerializedName("picture")
    public String picture;

    public Trading() {
    }

    protected Trading(Parcel in) {
        id = in.readInt();
        app_id = in.readString();
        name = in.readString();
        address = in.readString();
        picture = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(app_id);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(picture);
    }
}
