package com.welromex.content.object;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tile of a photo picker row: a picked local photo (uri), a photo already on the server
 * (url), or, with neither, the "add" tile that ends the row. isHome marks the main photo.
 */
public class PhotoPicker implements Parcelable {
    private Uri uri;
    public String url;
    public boolean isHome;

    /**
     * The "add" tile.
     */
    public PhotoPicker() {
    }

    public PhotoPicker(Uri uri) {
        this.uri = uri;
    }

    public PhotoPicker(String url) {
        this.url = url;
    }

    protected PhotoPicker(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        url = in.readString();
        isHome = in.readByte() != 0;
    }

    public static final Creator<PhotoPicker> CREATOR = new Creator<PhotoPicker>() {
        @Override
        public PhotoPicker createFromParcel(Parcel in) {
            return new PhotoPicker(in);
        }

        @Override
        public PhotoPicker[] newArray(int size) {
            return new PhotoPicker[size];
        }
    };

    /**
     * True for the "add" tile, which has neither a local photo nor a server one.
     */
    public boolean isAdd() {
        return uri == null && (url == null || url.isEmpty());
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(url);
        dest.writeByte((byte) (isHome ? 1 : 0));
    }
}
