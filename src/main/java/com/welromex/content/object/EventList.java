/*
 * Gson reads an event list response into these nested types. Each Data entry wraps one Event under
 * "Events", and each Manager entry wraps an EventMembers record holding an event id. Only Event
 * implements Parcelable, so a single event can be passed between components. getDateString builds
 * that event's display date range using translated words from NailSpaApplication.
 */
package com.welromex.content.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welromex.nailsandspa.NailSpaApplication;

import java.util.List;
import java.util.Locale;

public class EventList {

    @SerializedName("success")
    public boolean success;

    @SerializedName("manager")
    public List<Manager> manager;

    @SerializedName("data")
    public List<Data> data;

    public static class Manager {

        @SerializedName("EventMembers")
        public EventMembers EventMembers;

    }

    public static class EventMembers {

        @SerializedName("event_id")
        public int event_id;
    }

    public static class Data {

        @SerializedName("Events")
        public Event Event;

    }

    public static class Event implements Parcelable {

        @SerializedName("object_id")
        public int object_id;
        @SerializedName("id")
        public int id;
        @SerializedName("app_id")
        public String app_id;
        @SerializedName("name")
        public String name;
        @SerializedName("description")
        public String description;

        @SerializedName("from_date")
        public String from_date;

        @SerializedName("to_date")
        public String to_date;


        @SerializedName("place")
        public String place;

        @SerializedName("status")
        public String status;

        @SerializedName("created_user")
        public String created_user;

        @SerializedName("modified_user")
        public String modified_user;

        @SerializedName("created_date")
        public String created_date;

        @SerializedName("modified_date")
        public String modified_date;


        @SerializedName("area_id")
        public int area_id;

        /**
         * Mirrors writeToParcel field for field, reading ints with readInt and strings with
         * readString. Any change to one order must be made in the other.
         */
        protected Event(Parcel in) {
            id = in.readInt();
            app_id = in.readString();
            name = in.readString();
            description = in.readString();
            from_date = in.readString();
            to_date = in.readString();
            place = in.readString();
            status = in.readString();
            created_user = in.readString();
            modified_user = in.readString();
            created_date = in.readString();
            modified_date = in.readString();
            area_id = in.readInt();
        }

        public static final Creator<Event> CREATOR = new Creator<Event>() {
            @Override
            public Event createFromParcel(Parcel in) {
                return new Event(in);
            }

            @Override
            public Event[] newArray(int size) {
                return new Event[size];
            }
        };

        /**
         * When both dates match ignoring case, the single date is returned. Otherwise the start
         * date is used if present, and a translated "to" plus the end date is appended. With only
         * a start date, the result becomes the translated "from" plus that date. For example, from
         * "A" and to "B" give "A to B", "A" alone gives "from A", "B" alone gives " to B" with a
         * leading space, and neither gives "".
         */
        public String getDateString() {
            String dateStr = "";
            // The null checks come before equalsIgnoreCase, and two empty strings also match here,
            // returning "".
            if (from_date != null && to_date != null && from_date.equalsIgnoreCase(to_date)) {
                dateStr = from_date;
                return dateStr;
            }
            if (from_date != null && !from_date.isEmpty()) {
                dateStr = from_date;
            }
            if (to_date != null && !to_date.isEmpty()) {
                dateStr += String.format(Locale.getDefault(), " %s %s", NailSpaApplication.getInstance().getStringTranslated("to"), to_date);
            } else if (!dateStr.isEmpty()) {
                dateStr = NailSpaApplication.getInstance().getStringTranslated("from") + " " + from_date;
            }
            return dateStr;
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
            dest.writeString(description);
            dest.writeString(from_date);
            dest.writeString(to_date);
            dest.writeString(place);
            dest.writeString(status);
            dest.writeString(created_user);
            dest.writeString(modified_user);
            dest.writeString(created_date);
            dest.writeString(modified_date);
            dest.writeInt(area_id);
        }
    }
}
