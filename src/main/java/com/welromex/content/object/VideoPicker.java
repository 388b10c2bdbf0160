package com.welromex.content.object;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tile of a video picker row: a recorded or picked local video (uri) that is uploaded to
 * YouTube with a title and description, a video already on YouTube (its URL), or, with neither,
 * the "add" tile. tryUpload counts failed upload attempts.
 */
public class VideoPicker implements Parcelable {
    private static final String YOUTUBE_WATCH_URL = "https://www.youtube.com/watch?v=";

    private Uri uri;
    private String urlYoutube;
    private String idYoutube;
    private String title;
    private String description;
    public int tryUpload;

    /**
     * The "add" tile.
     */
    public VideoPicker() {
    }

    public VideoPicker(Uri uri) {
        this.uri = uri;
    }

    /**
     * A video already on YouTube, given by its URL, e.g. "https://www.youtube.com/watch?v=abc" or
     * "https://youtu.be/abc".
     */
    public VideoPicker(String urlYoutube) {
        this.urlYoutube = urlYoutube;
        this.idYoutube = idFromUrl(urlYoutube);
    }

    protected VideoPicker(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        urlYoutube = in.readString();
        idYoutube = in.readString();
        title = in.readString();
        description = in.readString();
        tryUpload = in.readInt();
    }

    public static final Creator<VideoPicker> CREATOR = new Creator<VideoPicker>() {
        @Override
        public VideoPicker createFromParcel(Parcel in) {
            return new VideoPicker(in);
        }

        @Override
        public VideoPicker[] newArray(int size) {
            return new VideoPicker[size];
        }
    };

    private static String idFromUrl(String url) {
        if (url == null || url.isEmpty()) return null;
        Uri parsed = Uri.parse(url);
        String id = parsed.getQueryParameter("v");
        if (id == null || id.isEmpty()) {
            id = parsed.getLastPathSegment();
        }
        return id == null ? url : id;
    }

    public boolean isAdd() {
        return uri == null && (urlYoutube == null || urlYoutube.isEmpty());
    }

    public Uri getUri() {
        return uri;
    }

    public String getUrlYoutube() {
        return urlYoutube;
    }

    public String getIdYoutube() {
        return idYoutube;
    }

    /**
     * Called once the video is on YouTube: it then also has its YouTube URL.
     */
    public void setIdYoutube(String idYoutube) {
        this.idYoutube = idYoutube;
        this.urlYoutube = idYoutube == null ? null : YOUTUBE_WATCH_URL + idYoutube;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(urlYoutube);
        dest.writeString(idYoutube);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(tryUpload);
    }
}
