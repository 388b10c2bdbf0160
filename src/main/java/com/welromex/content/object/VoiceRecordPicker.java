package com.welromex.content.object;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tile of a voice record row: a local recording (uri), a recording on the server (url), or,
 * with neither, the "add" tile. playing is true while it is being played.
 */
public class VoiceRecordPicker implements Parcelable {
    private Uri uri;
    public String url;
    public boolean playing;

    /**
     * The "add" tile.
     */
    public VoiceRecordPicker() {
    }

    public VoiceRecordPicker(Uri uri) {
        this.uri = uri;
    }

    public VoiceRecordPicker(String url) {
        this.url = url;
    }

    protected VoiceRecordPicker(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        url = in.readString();
        playing = in.readByte() != 0;
    }

    public static final Creator<VoiceRecordPicker> CREATOR = new Creator<VoiceRecordPicker>() {
        @Override
        public VoiceRecordPicker createFromParcel(Parcel in) {
            return new VoiceRecordPicker(in);
        }

        @Override
        public VoiceRecordPicker[] newArray(int size) {
            return new VoiceRecordPicker[size];
        }
    };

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
        dest.writeByte((byte) (playing ? 1 : 0));
    }
}
