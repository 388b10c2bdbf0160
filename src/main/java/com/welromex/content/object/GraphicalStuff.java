/*
 * Models one menu or graphic entry from the server, read from JSON by Gson through the
 * SerializedName keys and sent between Android components as a Parcelable. getName turns the
 * server name, or a translation key picked from the entry's code, into display text, and stores
 * that text back in mName. compareTo sorts entries by their optional ordinal. Response is the
 * envelope for a list of entries, ChildStuff holds the nested child rows, and MembershipCard
 * parses a small "key=value;key=value" text.
 */
package com.welromex.content.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welromex.nailsandspa.NailSpaApplication;

import java.util.List;

public class GraphicalStuff implements Comparable<GraphicalStuff>, Parcelable {
    /**
     * Code values an entry can carry. MENUSEPARATOR is the one that isSeparator tests, ignoring
     * case.
     */
    public static final String NO_AVATAR = "NOAVATAR",
            MENUITEM = "MENUITEM",
            MENUSEPARATOR = "MENUSEPARATOR",
            RESOURCE = "RESOURCE",
            LOGO = "LOGO";

    public final static String FLATFORM_IOS = "Apple",
                                FLATFORM_ANDROID = "Android",
                                FLATFORM_ALL = "All";

    @SerializedName("id")
    private int mId;
    @SerializedName("code")
    private String mCode;
    @SerializedName("picture")
    private String mPicture;
    /**
     * Holds the raw menu_name from the server until the first getName call, which overwrites it
     * with translated text.
     */
    @SerializedName("menu_name")
    private String mName;

    /**
     * A nullable Float so that a missing ordinal stays apart from 0. Both compareTo and the
     * parcel's presence byte rely on that null.
     */
    @SerializedName("ordinal")
    private Float mOridinal;

    @SerializedName("type")
    private String type;

    @SerializedName("platform")
    private String platform;

    @SerializedName("description")
    public String description;

    /**
     * Nested child rows. They are parcelled with writeTypedList and read back with
     * ChildStuff.CREATOR.
     */
    @SerializedName("child")
    public List<ChildStuff> childs;

    @SerializedName("customer_type")
    public int customer_type;

    public GraphicalStuff() {
    }


    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public String getPicture() {
        // Returns "" instead of null, so callers can use the picture without a null check.
        return mPicture == null ? "" : mPicture;
    }

    public void setPicture(String picture) {
        this.mPicture = picture;
    }

    /**
     * Translates the name (or the default name for the code) and keeps the result in mName.
     */
    public String getName() {
        
        String result = mName;
        // A null or empty server name falls back to a key chosen from the code. In that branch
        // mCode must be non-null, because a switch on a null String throws NullPointerException.
        if (result == null || result.isEmpty()) {
            String translationKey = "";
            // CASHIER and CASHIERTREE map to the same key. A code not listed here matches no case
            // and keeps the key's initial value.
            switch (mCode) {
                case "CASHIER":
                case "CASHIERTREE":
                    translationKey = "cashier";
                    break;
                case "NAVIGATOR":
                    translationKey = "navigator";
                    break;
                case "SUGGESTED":
                    translationKey = "suggested_apps";
                    break;
                case "EXIT":
                    translationKey = "exit";
                    break;
                case "SYNC":
                    translationKey = "sync";
                    break;
                case "SHAREAPP":
                    translationKey = "share_friend";
                    break;
                case "HELP":
                    translationKey = "how_does_it_work";
                    break;

                case "QUICKORDER":
                    translationKey = "quick_oder";
                    break;
                case "QUICKDEAL":
                    translationKey = "quick_deal";
                    break;
                case "WORKPLACE":
                    translationKey = "workplace";
                    break;
                case "PINTEREST":
                    translationKey = "pinterest";
                    break;
                case "VIDEOS":
                    translationKey = "videos";
                    break;

                case "COUPONFINDER":
                    translationKey = "gift_finder";
                    break;
                case "ABOUT":
                    translationKey = "about";
                    break;
                case "TERMS":
                    translationKey = "terms_n_conditions";
                    break;
                case "SETTING":
                    translationKey = "settings";
                    break;


                case "REINTRODUCTION":
                    translationKey = "reintroduction";
                    break;
                case "RECONNECT":
                    translationKey = "reconnect";
                    break;
                case "BARCODE":
                    translationKey = "barcode_scan";
                    break;
                case "CART":
                    translationKey = "my_cart";
                    break;
                case "CRM":
                    translationKey = "mobile_crm";
                    break;
                case "EVENTS":
                    translationKey = "events";
                    break;
                case "LOYALTY":
                    translationKey = "loyalty";
                    break;

                case "MYNETWORK":
                    translationKey = "my_network";
                    break;
                case "PUSHNOTIFICATION":
                    translationKey = "push_notification";
                    break;
                case "GALLERY":
                    translationKey = "gallery";
                    break;
                case "NEWS":
                    translationKey = "news";
                    break;

                case "LOTTERY":
                    translationKey = "lottery";
                    break;
                case "APPOINTMENT":
                    translationKey = "appointment";
                    break;
                case "PROMOTION":
                    translationKey = "promotion";
                    break;
                case "RESERVATION":
                    translationKey = "reservation";
                    break;
                case "EXPERIENCE":
                    translationKey = "experiences";
                    break;

                case "CONTACT":
                    translationKey = "contact";
                    break;
                case "WEATHERFORECAST":
                    translationKey = "weather_forecast";
                    break;
                case "STORE":
                    translationKey = "supplier";
                    break;
            }
            // The translation is stored in mName, so every later call takes the else branch and
            // runs that stored text through getStringTranslatedParse.
            mName = NailSpaApplication.getInstance().getStringTranslated(translationKey);
        } else {
            mName = NailSpaApplication.getInstance().getStringTranslatedParse(mName);
        }
        // The translation lookup may return null, and callers get "" in that case.
        return mName == null ? "" : mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public boolean isSeparator(){
        // Compares the code to MENUSEPARATOR ignoring case, so "menuseparator" also counts. mCode
        // must be non-null here.
        return mCode.equalsIgnoreCase(MENUSEPARATOR);
    }
    public Float getOridinal() {
        return mOridinal;
    }

    public void setOridinal(Float oridinal) {
        this.mOridinal = oridinal;
    }

    @Override
    public int compareTo(GraphicalStuff graphicalStuff) {
        // A missing ordinal sorts after any present one. Otherwise the order is ascending:
        // 1.0 sorts before 2.5.
        Float other = graphicalStuff.getOridinal();
        if (mOridinal == null || other == null) {
            return mOridinal == null ? (other == null ? 0 : 1) : -1;
        }
        if ( mOridinal > other) {
            return 1;
        } else if (mOridinal < other) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        // Returns the bare code, which is null when the server sent none.
        return mCode;
    }

    public String getType() {
        // Returns "" for a missing type. getPlatform below returns its field as it is and can give
        // null.
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one method
     * must be added at the same position in the other, or every later read gets the wrong value.
     */
    protected GraphicalStuff(Parcel in) {
        mId = in.readInt();
        mCode = in.readString();
        mPicture = in.readString();
        mName = in.readString();
        // The presence byte written by writeToParcel: 0 means the ordinal was null and no float
        // follows.
        if (in.readByte() == 0) {
            mOridinal = null;
        } else {
            mOridinal = in.readFloat();
        }
        type = in.readString();
        platform = in.readString();
        description = in.readString();
        childs = in.createTypedArrayList(ChildStuff.CREATOR);
        customer_type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mCode);
        dest.writeString(mPicture);
        dest.writeString(mName);
        // A Parcel cannot hold a null float, so a flag byte goes first and the float is written
        // only when present. An ordinal of 2.5 is written as byte 1 and then 2.5, and a null one
        // as byte 0 alone.
        if (mOridinal == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(mOridinal);
        }
        dest.writeString(type);
        dest.writeString(platform);
        dest.writeString(description);
        dest.writeTypedList(childs);
        dest.writeInt(customer_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild entries from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<GraphicalStuff> CREATOR = new Creator<GraphicalStuff>() {
        @Override
        public GraphicalStuff createFromParcel(Parcel in) {
            return new GraphicalStuff(in);
        }

        @Override
        public GraphicalStuff[] newArray(int size) {
            return new GraphicalStuff[size];
        }
    };

    /**
     * Envelope for the list endpoint: the entries under "data" and the server's success flag.
     */
    public static class Response {
        @SerializedName("data")
        public List<GraphicalStuff> data;
        @SerializedName("success")
        public boolean success;
    }
    /**
     * A child row, with every value kept as a String, including ordinal, unlike the parent's Float
     * ordinal.
     */
    public static class ChildStuff implements Parcelable{
        @SerializedName("id")
        public String id;
        @SerializedName("parent_id")
        public String parent_id;
        /**
         * The JSON key "name" is stored in the field called code.
         */
        @SerializedName("name")
        public String code;
        @SerializedName("real_name")
        public String real_name;
        @SerializedName("icon")
        public String icon;
        @SerializedName("status")
        public String status;
        @SerializedName("ordinal")
        public String ordinal;

        /**
         * Reads in the same order as writeToParcel below, which a change to either method must
         * keep.
         */
        protected ChildStuff(Parcel in) {
            id = in.readString();
            parent_id = in.readString();
            code = in.readString();
            real_name = in.readString();
            icon = in.readString();
            status = in.readString();
            ordinal = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(parent_id);
            dest.writeString(code);
            dest.writeString(real_name);
            dest.writeString(icon);
            dest.writeString(status);
            dest.writeString(ordinal);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ChildStuff> CREATOR = new Creator<ChildStuff>() {
            @Override
            public ChildStuff createFromParcel(Parcel in) {
                return new ChildStuff(in);
            }

            @Override
            public ChildStuff[] newArray(int size) {
                return new ChildStuff[size];
            }
        };
    }
    // Parses "card_name=...;preview_text_color=..."
    public static class MembershipCard {
        public String card_name, preview_text_color;
        /**
         * text must be non-null. Both fields start as "", so a key that is absent or skipped
         * leaves "" rather than null.
         */
        public static MembershipCard parse(String text) {
            MembershipCard result = new MembershipCard();

            result.preview_text_color = "";
            result.card_name = "";

            String[] infos = text.split(";");
            for (String info : infos) {
                // Only parts with exactly one "=" are used. String.split drops trailing empty
                // strings, so "card_name=" gives one part and is skipped, and "a=b=c" gives three
                // and is skipped. "card_name=Gold;preview_text_color=#FFFFFF" gives card_name
                // "Gold" and preview_text_color "#FFFFFF". Keys match ignoring case, and a key
                // that appears again overwrites the earlier value.
                String[] val = info.split("=");
                if (val.length == 2) {
                    String key = val[0];
                    String value = val[1];
                    if(key.equalsIgnoreCase("card_name")) {
                        result.card_name = value;
                    } else if(key.equalsIgnoreCase("preview_text_color")) {
                        result.preview_text_color = value;
                    }
                }

            }

            return result;
        }

    }
}
