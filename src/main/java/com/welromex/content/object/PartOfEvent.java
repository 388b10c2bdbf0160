/*
 * Holds one part of an event as Gson reads it and passes it between components as a Parcelable.
 * getDateString turns its from and to dates into one display string with translated connecting
 * words. Data and Response wrap parts for the list endpoint, where each list item holds a part
 * under the key "PartOfEvent".
 */
package com.welromex.content.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welromex.nailsandspa.NailSpaApplication;

import java.util.List;
import java.util.Locale;

public class PartOfEvent implements Parcelable {
    @SerializedName("id")
    public int id;

    @SerializedName("event_id")
    public String event_id;
    @SerializedName("name")
    public String name;
    @SerializedName("from_date")
    public String from_date;
    @SerializedName("to_date")
    public String to_date;
    @SerializedName("description")
    public String description;

    /**
     * Reads in the order writeToParcel writes, which both methods must keep.
     */
    protected PartOfEvent(Parcel in) {
        id = in.readInt();
        event_id = in.readString();
        name = in.readString();
        from_date = in.readString();
        to_date = in.readString();
        description = in.readString();
    }

    public static final Creator<PartOfEvent> CREATOR = new Creator<PartOfEvent>() {
        @Override
        public PartOfEvent createFromParcel(Parcel in) {
            return new PartOfEvent(in);
        }

        @Override
        public PartOfEvent[] newArray(int size) {
            return new PartOfEvent[size];
        }
    };

    public String getDateString() {
        // Equal dates, compared ignoring case, show the single date.
        if (from_date != null && to_date != null && from_date.equalsIgnoreCase(to_date)) {
            return from_date;
        } else {
            String result = from_date != null && !from_date.isEmpty() ? from_date : "";
            if (to_date != null && !to_date.isEmpty()) {
                // With both dates the result is from_date, then a space, the translation of "to",
                // a space and to_date, for example "1 May to 3 May" in English.
                result = result + String.format(Locale.getDefault(), " %s %s", NailSpaApplication.getInstance().getStringTranslated("to"), to_date);
            } else if (!result.isEmpty()) {
                // Only a from date is present, so the result is the translation of "from" followed
                // by that date. With neither date the method returns "".
                result = NailSpaApplication.getInstance().getStringTranslated("from") + " " + from_date;
            }

            return result;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(event_id);
        dest.writeString(name);
        dest.writeString(from_date);
        dest.writeString(to_date);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One list item, holding its part under the JSON key "PartOfEvent".
     */
    public static class Data {
        @SerializedName("PartOfEvent")
        public PartOfEvent PartOfEvent;
    }

    public static class Response {
        @SerializedName("data")
        public List<Data> data;
        @SerializedName("success")
        public boolean success;
    }
}
