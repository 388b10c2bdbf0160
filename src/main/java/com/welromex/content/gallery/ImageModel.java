/*
 * Holds one gallery picture's name, URL, caption and description and carries them between
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order (name, url, caption, description), because Parcel strings are read back by position. The
 * bitmap is kept only in memory and comes back null after a round trip.
 */
package com.welromex.content.gallery;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a gallery: its name, URL, caption and description. A loaded bitmap may be kept
 * on it to avoid downloading again; the bitmap is not parcelled.
 */
public class ImageModel implements Parcelable {

    private String name;
    private String url;
    private String caption;
    private String mDescription;
    private Bitmap picture;

    public ImageModel() {
    }

    public ImageModel(String name, String url, String caption) {
        this.name = name;
        this.url = url;
        this.caption = caption;
    }

    /**
     * Reads the four strings in the exact order writeToParcel wrote them. A new field has to be
     * added at the same place in both methods, or every later string shifts.
     */
    protected ImageModel(Parcel in) {
        name = in.readString();
        url = in.readString();
        caption = in.readString();
        mDescription = in.readString();
    }

    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * mDescription has no getter here; its value travels only through the parcel.
     */
    public void setmDescription(String description) {
        this.mDescription = description;
    }

    public Bitmap getPicture() {
        return picture;
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(caption);
        dest.writeString(mDescription);
    }
}
