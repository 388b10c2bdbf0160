package com.welromex.content.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A photo or video of a shop (Shop "list_pictures"). type is "Picture" or "Video"; a video has
 * its YouTube address in url.
 */
public class ShopPhoto implements Parcelable {
    @SerializedName("type")
    private String type;

    @SerializedName("picture")
    public String picture;

    @SerializedName("url")
    private String url;

    protected ShopPhoto(Parcel in) {
        type = in.readString();
        picture = in.readString();
        url = in.readString();
    }

    public static final Creator<ShopPhoto> CREATOR = new Creator<ShopPhoto>() {
        @Override
        public ShopPhoto createFromParcel(Parcel in) {
            return new ShopPhoto(in);
        }

        @Override
        public ShopPhoto[] newArray(int size) {
            return new ShopPhoto[size];
        }
    };

    /**
     * "Picture" unless the server says otherwise.
     */
    public String getType() {
        return type == null ? "Picture" : type;
    }

    public String getPicture() {
        return picture;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(picture);
        dest.writeString(url);
    }
}
