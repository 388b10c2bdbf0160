/*
 * Gson fills a category from JSON, and Parcelable lets it be passed between screens in an Intent
 * or Bundle. The parcel constructor and writeToParcel share one field order: id, name, content,
 * picture, buy_online.
 */
package com.welromex.content.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A category of services or products (getListCategories). buy_online tells whether its items
 * can be bought online.
 */
public class PackageServices implements Parcelable {
    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("content")
    public String content;

    @SerializedName("picture")
    public String picture;

    /**
     * Kept as the int the server sends; compare its value rather than treating it as a boolean.
     */
    @SerializedName("buy_online")
    public int buy_online;

    /**
     * Must read in the order writeToParcel writes, or values land in the wrong fields.
     */
    protected PackageServices(Parcel in) {
        id = in.readInt();
        name = in.readString();
        content = in.readString();
        picture = in.readString();
        buy_online = in.readInt();
    }

    /**
     * Android finds this field by name when it unparcels a category or an array of them.
     */
    public static final Creator<PackageServices> CREATOR = new Creator<PackageServices>() {
        @Override
        public PackageServices createFromParcel(Parcel in) {
            return new PackageServices(in);
        }

        @Override
        public PackageServices[] newArray(int size) {
            return new PackageServices[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors inside, so no flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings may be null; Parcel writes null and restores it as null.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(content);
        dest.writeString(picture);
        dest.writeInt(buy_online);
    }
}
