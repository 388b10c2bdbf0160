package com.welromex.content.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A picture of a gallery or of a service's gallery, with its title and caption.
 */
public class Picture implements Parcelable {
    @SerializedName("title")
    private String title;

    @SerializedName("caption")
    private String caption;

    @SerializedName("picture")
    private String pictureUrl;

    @SerializedName("url")
    private String url;

    protected Picture(Parcel in) {
        title = in.readString();
        caption = in.readString();
        pictureUrl = in.readString();
        url = in.readString();
    }

    public static final Creator<Picture> CREATOR = new Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel in) {
            return new Picture(in);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getCaption() {
        return caption == null ? "" : caption;
    }

    /**
     * The picture's address: "picture", or "url" when only that is given.
     */
    public String getPictureUrl() {
        return pictureUrl == null || pictureUrl.isEmpty() ? url : pictureUrl;
    }

    /**
     * The picture's address: "url", or "picture" when only that is given.
     */
    public String getUrl() {
        return url == null || url.isEmpty() ? pictureUrl : url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(caption);
        dest.writeString(pictureUrl);
        dest.writeString(url);
    }
}
