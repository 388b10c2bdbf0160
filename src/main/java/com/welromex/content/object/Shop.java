/*
 * Models a shop record that Gson fills from JSON through the SerializedName keys and that Android
 * passes between components as a Parcelable, on top of the fields inherited from Trading. Each
 * weekday has a raw from/to pair and a *_convert pair of time strings. The status methods pick the
 * pair for a Calendar's weekday, run it through Utils.parseTime and hand it to calculatorStatus.
 * calculatorStatus writes the shared mStatus field, which those methods then return and
 * getStatus() later re-reads. Display helpers turn the same fields into readable ranges, while
 * getDistanceString and compareTo both read mDistance, which callers set after measuring. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them, after
 * Trading's own fields.
 */
package com.welromex.content.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.NailSpaApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Ordering through Comparable looks only at mDistance, so shops at the same distance compare as 0
 * even when every other field differs.
 */
public class Shop extends Trading implements Parcelable, Comparable<Shop> {
    /**
     * Status codes stored in mStatus: NULL until a status has been computed, NA when a day's times
     * are both empty or when parsing throws, and OPEN or CLOSED from calculatorStatus.
     */
    public static final int NULL = 0;
    public static final int NA = 1;
    public static final int OPEN = 2;
    public static final int CLOSED = 3;
    /**
     * Only stored, parcelled and exposed through isGoodDistance and setGoodDistance; no method in
     * this class computes it.
     */
    private boolean isGoodDistance = false;
    /**
     * Read from the JSON key off_days; the status logic here does not consult it and checks only
     * public holidays.
     */
    @SerializedName("off_days")
    public List<OffDays> listOffDays;
    /**
     * Coordinates arrive as strings; getLatLng parses them with Double.parseDouble, so they must
     * be decimal numbers or empty.
     */
    @SerializedName("latitude")
    private String mLatitude;
    @SerializedName("longitude")
    private String mLongitude;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("email")
    private String mEmail;
    /**
     * Passed unchanged to Utils.formatGMTTime and Utils.convertGMTTime when building display
     * ranges; the status methods do not read it.
     */
    @SerializedName("timezone")
    private int mTimeZone;
    /**
     * Each weekday has four strings. getStatus(Calendar, boolean) and getWorkingTime(day, true)
     * read the *_convert pair. getStatusNoConvert, the get*Time display methods and
     * getWorkingTime(day, false) read the raw pair.
     */
    @SerializedName("working_hour_from_monday")
    private String mMondayFrom;
    @SerializedName("working_hour_from_monday_convert")
    private String mMondayFromConvert;
    @SerializedName("working_hour_to_monday")
    private String mMondayTo;
    @SerializedName("working_hour_to_monday_convert")
    private String mMondayToConvert;
    @SerializedName("working_hour_from_tuesday")
    private String mTuesdayFrom;
    @SerializedName("working_hour_from_tuesday_convert")
    private String mTuesdayFromConvert;
    @SerializedName("working_hour_to_tuesday")
    private String mTuesdayTo;
    @SerializedName("working_hour_to_tuesday_convert")
    private String mTuesdayToConvert;
    @SerializedName("working_hour_from_wednesday")
    private String mWednesdayFrom;
    @SerializedName("working_hour_from_wednesday_convert")
    private String mWednesdayFromConvert;
    @SerializedName("working_hour_to_wednesday")
    private String mWednesdayTo;
    @SerializedName("working_hour_to_wednesday_convert")
    private String mWednesdayToConvert;
    @SerializedName("working_hour_from_thursday")
    private String mThursdayFrom;
    @SerializedName("working_hour_from_thursday_convert")
    private String mThursdayFromConvert;
    @SerializedName("working_hour_to_thursday")
    private String mThursdayTo;
    @SerializedName("working_hour_to_thursday_convert")
    private String mThursdayToConvert;
    @SerializedName("working_hour_from_friday")
    private String mFridayFrom;
    @SerializedName("working_hour_from_friday_convert")
    private String mFridayFromConvert;
    @SerializedName("working_hour_to_friday")
    private String mFridayTo;
    @SerializedName("working_hour_to_friday_convert")
    private String mFridayToConvert;
    @SerializedName("working_hour_from_saturday")
    private String mSaturdayFrom;
    @SerializedName("working_hour_from_saturday_convert")
    private String mSaturdayFromConvert;
    @SerializedName("working_hour_to_saturday")
    private String mSaturdayTo;
    @SerializedName("working_hour_to_saturday_convert")
    private String mSaturdayToConvert;
    @SerializedName("working_hour_from_sunday")
    private String mSundayFrom;
    @SerializedName("working_hour_from_sunday_convert")
    private String mSundayFromConvert;
    @SerializedName("working_hour_to_sunday")
    private String mSundayTo;
    @SerializedName("working_hour_to_sunday_convert")
    private String mSundayToConvert;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("price")
    private String price;
    @SerializedName("tripadvisor_link")
    private String tripadvisor_link;
    @SerializedName("foody_link")
    public String foody_link;
    @SerializedName("modified")
    private String mModified;
    @SerializedName("created")
    private String mCreated;
    /**
     * isHoliday compares these date strings with a yyyy-MM-dd string; getPublicHolidays treats
     * null as an empty list.
     */
    @SerializedName("public_holidays")
    private ArrayList<Holiday> mPublicHolidays;
    @SerializedName("coupons")
    private ArrayList<Coupon> mCoupons;
    @SerializedName("list_pictures")
    private ArrayList<ShopPhoto> mShopPhotos;
    @SerializedName("logo")
    public String logo;
    @SerializedName("brand_id")
    public String brand_id;
    @SerializedName("type")
    public String type;
    @SerializedName("gift_distance")
    public String gift_distance;
    /**
     * The delivery-time strings are only mapped from JSON and carried through the Parcel; no logic
     * here interprets them.
     */
    @SerializedName("delivery_times_sunday")
    public String delivery_times_sunday;
    @SerializedName("delivery_times_saturday")
    public String delivery_times_saturday;
    @SerializedName("delivery_times_friday")
    public String delivery_times_friday;
    @SerializedName("delivery_times_thursday")
    public String delivery_times_thursday;
    @SerializedName("delivery_times_wednesday")
    public String delivery_times_wednesday;
    @SerializedName("delivery_times_tuesday")
    public String delivery_times_tuesday;
    @SerializedName("delivery_times_monday")
    public String delivery_times_monday;
    @SerializedName("parking_lots")
    public List<ParkingLot> parking_lots;
    /**
     * Kept separately from the integer mTimeZone; the hour and status logic in this class does not
     * use it.
     */
    @SerializedName("timezone_value")
    public String timezoneValue;
    @SerializedName("is_closed")
    public boolean isClosed;

    public List<Service> services;
    /**
     * -1 marks an unknown distance. getDistanceString prints it as n/a or as nothing, and
     * compareTo orders it ahead of any larger distance.
     */
    private float mDistance = -1;
    /**
     * Lazily built cache of the parsed coordinates, filled by getLatLng and also carried through
     * the Parcel.
     */
    private LatLng mLatLng = null;
    /**
     * Carried through the Parcel as epoch milliseconds, with -1 encoding null.
     */
    private Date mCurrentShopDate = null;
    /**
     * Result of the most recent calculatorStatus run. getStatus(Calendar, boolean),
     * getStatusNoConvert and getStatus() all share it, and it stays NULL until the first run.
     */
    private int mStatus = NULL;

    /**
     * Leaves every field at its declared default, so distance starts at -1 and status at NULL
     * until they are set or computed.
     */
    public Shop() {
    }

    /**
     * Rebuilds a shop from a Parcel: Trading's fields come first via super, then each field in the
     * exact order writeToParcel wrote it. Adding, removing or reordering a read without the
     * matching write shifts every later value and corrupts the object.
     */
    protected Shop(Parcel in) {
        super(in);
        mLatitude = in.readString();
        mLongitude = in.readString();
        mPhone = in.readString();
        mEmail = in.readString();
        mTimeZone = in.readInt();
        mMondayFrom = in.readString();
        mMondayFromConvert = in.readString();
        mMondayTo = in.readString();
        mMondayToConvert = in.readString();
        mTuesdayFrom = in.readString();
        mTuesdayFromConvert = in.readString();
        mTuesdayTo = in.readString();
        mTuesdayToConvert = in.readString();
        mWednesdayFrom = in.readString();
        mWednesdayFromConvert = in.readString();
        mWednesdayTo = in.readString();
        mWednesdayToConvert = in.readString();
        mThursdayFrom = in.readString();
        mThursdayFromConvert = in.readString();
        mThursdayTo = in.readString();
        mThursdayToConvert = in.readString();
        mFridayFrom = in.readString();
        mFridayFromConvert = in.readString();
        mFridayTo = in.readString();
        mFridayToConvert = in.readString();
        mSaturdayFrom = in.readString();
        mSaturdayFromConvert = in.readString();
        mSaturdayTo = in.readString();
        mSaturdayToConvert = in.readString();
        mSundayFrom = in.readString();
        mSundayFromConvert = in.readString();
        mSundayTo = in.readString();
        mSundayToConvert = in.readString();
        mDescription = in.readString();
        price = in.readString();
        tripadvisor_link = in.readString();
        mModified = in.readString();
        mCreated = in.readString();
        // createTypedArrayList returns null when the writer sent a null list, so these fields can
        // come back null just as they went in.
        mPublicHolidays = in.createTypedArrayList(Holiday.CREATOR);
        mCoupons = in.createTypedArrayList(Coupon.CREATOR);
        mShopPhotos = in.createTypedArrayList(ShopPhoto.CREATOR);
        logo = in.readString();
        brand_id = in.readString();
        type = in.readString();
        gift_distance = in.readString();
        delivery_times_sunday = in.readString();
        delivery_times_saturday = in.readString();
        delivery_times_friday = in.readString();
        delivery_times_thursday = in.readString();
        delivery_times_wednesday = in.readString();
        delivery_times_tuesday = in.readString();
        delivery_times_monday = in.readString();
        // readList fills an existing list, so one is created first; elements are resolved with
        // ParkingLot's class loader.
        parking_lots = new ArrayList<ParkingLot>();
        in.readList(parking_lots, ParkingLot.class.getClassLoader());
        services = in.createTypedArrayList(Service.CREATOR);
        mDistance = in.readFloat();
        // Booleans travel as a byte: 0 reads back as false, anything else as true.
        isGoodDistance = in.readByte() != 0;
        mLatLng = in.readParcelable(LatLng.class.getClassLoader());
        // -1 is the marker writeToParcel uses for a null date.
        long currentShopDateMillis = in.readLong();
        mCurrentShopDate = currentShopDateMillis != -1 ? new Date(currentShopDateMillis) : null;
        mStatus = in.readInt();
        listOffDays = in.createTypedArrayList(OffDays.CREATOR);
        foody_link = in.readString();
        timezoneValue = in.readString();
        isClosed = in.readByte() != 0;
    }

    /**
     * Joins the inherited name and address; a null part prints as the text null.
     */
    @Override
    public String toString() {
        return name + " | " + address;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppId() {
        return app_id;
    }

    public void setAppId(String appId) {
        this.app_id = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns an empty string for a missing latitude without storing it, unlike getPhone and
     * getEmail, which write the empty string back into the field.
     */
    public String getLatitude() {
        return mLatitude == null ? "" : mLatitude;
    }

    public void setLatitude(String latitude) {
        this.mLatitude = latitude;
    }

    public String getLongitude() {
        return mLongitude == null ? "" : mLongitude;
    }

    public void setLongitude(String longitude) {
        this.mLongitude = longitude;
    }

    /**
     * Replaces a null phone with an empty string in the field itself, so a later writeToParcel
     * sends an empty string rather than null.
     */
    public String getPhone() {
        if (mPhone == null) {
            mPhone = "";
        }
        return mPhone;
    }

    public void setPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public String getEmail() {
        if (mEmail == null) {
            mEmail = "";
        }
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getTimeZone() {
        return mTimeZone;
    }

    public void setTimeZone(int timeZone) {
        this.mTimeZone = timeZone;
    }

    /**
     * Formats Monday's raw from/to pair through the private getWorkingTime. The other weekday
     * variants below differ only in the fields they pass.
     */
    public String getMondayTime(String intervalChar, boolean isShowTotalTime) {
        return getWorkingTime(mMondayFrom, mMondayTo, intervalChar, isShowTotalTime);
    }

    public String getTuesdayTime(String intervalChar, boolean isShowTotalTime) {
        return getWorkingTime(mTuesdayFrom, mTuesdayTo, intervalChar, isShowTotalTime);
    }

    public String getWednesdayTime(String intervalChar, boolean isShowTotalTime) {
        return getWorkingTime(mWednesdayFrom, mWednesdayTo, intervalChar, isShowTotalTime);
    }

    public String getThursdayTime(String intervalChar, boolean isShowTotalTime) {
        return getWorkingTime(mThursdayFrom, mThursdayTo, intervalChar, isShowTotalTime);
    }

    public String getFridayTime(String intervalChar, boolean isShowTotalTime) {
        return getWorkingTime(mFridayFrom, mFridayTo, intervalChar, isShowTotalTime);
    }

    public String getSaturdayTime(String intervalChar, boolean isShowTotalTime) {
        return getWorkingTime(mSaturdayFrom, mSaturdayTo, intervalChar, isShowTotalTime);
    }

    public String getSundayTime(String intervalChar, boolean isShowTotalTime) {
        return getWorkingTime(mSundayFrom, mSundayTo, intervalChar, isShowTotalTime);
    }

    public String getMondayFrom() {
        return mMondayFrom;
    }

    public String getMondayTo() {
        return mMondayTo;
    }

    public String getTuesdayFrom() {
        return mTuesdayFrom;
    }

    public String getTuesdayTo() {
        return mTuesdayTo;
    }

    public String getWednesdayFrom() {
        return mWednesdayFrom;
    }

    public String getWednesdayTo() {
        return mWednesdayTo;
    }

    public String getThursdayFrom() {
        return mThursdayFrom;
    }

    public String getThursdayTo() {
        return mThursdayTo;
    }

    public String getFridayFrom() {
        return mFridayFrom;
    }

    public String getFridayTo() {
        return mFridayTo;
    }

    public String getSaturdayFrom() {
        return mSaturdayFrom;
    }

    public String getSaturdayTo() {
        return mSaturdayTo;
    }

    public String getSundayFrom() {
        return mSundayFrom;
    }

    public String getSundayTo() {
        return mSundayTo;
    }

    public void setMondayFrom(String from) {
        this.mMondayFrom = from;
    }

    public void setMondayTo(String to) {
        this.mMondayTo = to;
    }

    public void setTuesdayFrom(String from) {
        this.mTuesdayFrom = from;
    }

    public void setTuesdayTo(String to) {
        this.mTuesdayTo = to;
    }

    public void setWednesdayFrom(String from) {
        this.mWednesdayFrom = from;
    }

    public void setWednesdayTo(String to) {
        this.mWednesdayTo = to;
    }

    public void setThursdayFrom(String from) {
        this.mThursdayFrom = from;
    }

    public void setThursdayTo(String to) {
        this.mThursdayTo = to;
    }

    public void setFridayFrom(String from) {
        this.mFridayFrom = from;
    }

    public void setFridayTo(String to) {
        this.mFridayTo = to;
    }

    public void setSaturdayFrom(String from) {
        this.mSaturdayFrom = from;
    }

    public void setSaturdayTo(String to) {
        this.mSaturdayTo = to;
    }

    public void setSundayFrom(String from) {
        this.mSundayFrom = from;
    }

    public void setSundayTo(String to) {
        this.mSundayTo = to;
    }

    /**
     * Computes the status for the calendar's weekday and time of day from the *_convert fields,
     * then returns mStatus as calculatorStatus left it. Any exception from parsing or from the
     * holiday lookup returns NA without changing mStatus, so a later getStatus() can still report
     * an earlier result.
     */
    public int getStatus(Calendar calendar, boolean isConvert) {
        try {
            String from;
            String to;
            // For a value outside the seven weekday cases, the default branch leaves mStatus
            // untouched and the method returns whatever it held.
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    if (isConvert) {
                        from = Utils.parseTime(mSundayFromConvert);
                        to = Utils.parseTime(mSundayToConvert);
                        // calculatorStatus stores its verdict in mStatus instead of returning it;
                        // the value is read after the switch.
                        calculatorStatus(from, to, calendar);
                    } else {
                        from = Utils.parseTime(mSundayFromConvert);
                        to = Utils.parseTime(mSundayToConvert);
                        calculatorStatus(from, to, calendar);
                    }
                    break;
                case Calendar.MONDAY:
                    if (isConvert) {
                        from = Utils.parseTime(mMondayFromConvert);
                        to = Utils.parseTime(mMondayToConvert);
                        calculatorStatus(from, to, calendar);
                    } else {
                        from = Utils.parseTime(mMondayFromConvert);
                        to = Utils.parseTime(mMondayToConvert);
                        calculatorStatus(from, to, calendar);
                    }
                    break;
                case Calendar.TUESDAY:
                    if (isConvert) {
                        from = Utils.parseTime(mTuesdayFromConvert);
                        to = Utils.parseTime(mTuesdayToConvert);
                        calculatorStatus(from, to, calendar);
                    } else {
                        from = Utils.parseTime(mTuesdayFromConvert);
                        to = Utils.parseTime(mTuesdayToConvert);
                        calculatorStatus(from, to, calendar);
                    }
                    break;
                case Calendar.WEDNESDAY:
                    if (isConvert) {
                        from = Utils.parseTime(mWednesdayFromConvert);
                        to = Utils.parseTime(mWednesdayToConvert);
                        calculatorStatus(from, to, calendar);
                    } else {
                        from = Utils.parseTime(mWednesdayFromConvert);
                        to = Utils.parseTime(mWednesdayToConvert);
                        calculatorStatus(from, to, calendar);
                    }
                    break;
                case Calendar.THURSDAY:
                    if (isConvert) {
                        from = Utils.parseTime(mThursdayFromConvert);
                        to = Utils.parseTime(mThursdayToConvert);
                        calculatorStatus(from, to, calendar);
                    } else {
                        from = Utils.parseTime(mThursdayFromConvert);
                        to = Utils.parseTime(mThursdayToConvert);
                        calculatorStatus(from, to, calendar);
                    }
                    break;
                case Calendar.FRIDAY:
                    if (isConvert) {
                        from = Utils.parseTime(mFridayFromConvert);
                        to = Utils.parseTime(mFridayToConvert);
                        calculatorStatus(from, to, calendar);
                    } else {
                        from = Utils.parseTime(mFridayFromConvert);
                        to = Utils.parseTime(mFridayToConvert);
                        calculatorStatus(from, to, calendar);
                    }
                    break;
                case Calendar.SATURDAY:
                    if (isConvert) {
                        from = Utils.parseTime(mSaturdayFromConvert);
                        to = Utils.parseTime(mSaturdayToConvert);
                        calculatorStatus(from, to, calendar);
                    } else {
                        from = Utils.parseTime(mSaturdayFromConvert);
                        to = Utils.parseTime(mSaturdayToConvert);
                        calculatorStatus(from, to, calendar);
                    }
                    break;
                default:
                    break;
            }
            return mStatus;
        } catch (Exception e) {
            e.printStackTrace();
            return NA;
        }
    }

    /**
     * Same flow as getStatus(Calendar, boolean), but it reads each weekday's raw from/to fields
     * instead of the *_convert ones.
     */
    public int getStatusNoConvert(Calendar calendar, boolean isConvert) {
        try {
            String from;
            String to;
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    if (isConvert) {
                        from = Utils.parseTime(mSundayFrom);
                        to = Utils.parseTime(mSundayTo);
                        calculatorStatus(from, to, calendar);
                    } else {
                        from = Utils.parseTime(mSundayFrom);
                        to = Utils.parseTime(mSundayTo);
                        calculatorStatus(from, to, calendar);
                    }
                    break;
                case Calendar.MONDAY:
                    if (isConvert) {
                        from = Utils.parseTime(mMondayFrom);
                        to = Utils.parseTime(mMondayTo);
                        calculatorStatus(from, to, calendar);
                    } else {
                        from = Utils.parseTime(mMondayFrom);
                        to = Utils.parseTime(mMondayTo);
                        calculatorStatus(from, to, calendar);
                    }
                    break;
                case Calendar.TUESDAY:
                    if (isConvert) {
                        from = Utils.parseTime(mTuesdayFrom);
                        to = Utils.parseTime(mTuesdayTo);
                        calculatorStatus(from, to, calendar);
                    } else {
                        from = Utils.parseTime(mTuesdayFrom);
                        to = Utils.parseTime(mTuesdayTo);
                        calculatorStatus(from, to, calendar);
                    }
                    break;
                case Calendar.WEDNESDAY:
                    if (isConvert) {
                        from = Utils.parseTime(mWednesdayFrom);
                        to = Utils.parseTime(mWednesdayTo);
                        calculatorStatus(from, to, calendar);
                    } else {
                        from = Utils.parseTime(mWednesdayFrom);
                        to = Utils.parseTime(mWednesdayTo);
                        calculatorStatus(from, to, calendar);
                    }
                    break;
                case Calendar.THURSDAY:
                    if (isConvert) {
                        from = Utils.parseTime(mThursdayFrom);
                        to = Utils.parseTime(mThursdayTo);
                        calculatorStatus(from, to, calendar);
                    } else {
                        from = Utils.parseTime(mThursdayFrom);
                        to = Utils.parseTime(mThursdayTo);
                        calculatorStatus(from, to, calendar);
                    }
                    break;
                case Calendar.FRIDAY:
                    if (isConvert) {
                        from = Utils.parseTime(mFridayFrom);
                        to = Utils.parseTime(mFridayTo);
                        calculatorStatus(from, to, calendar);
                    } else {
                        from = Utils.parseTime(mFridayFrom);
                        to = Utils.parseTime(mFridayTo);
                        calculatorStatus(from, to, calendar);
                    }
                    break;
                case Calendar.SATURDAY:
                    if (isConvert) {
                        from = Utils.parseTime(mSaturdayFrom);
                        to = Utils.parseTime(mSaturdayTo);
                        calculatorStatus(from, to, calendar);
                    } else {
                        from = Utils.parseTime(mSaturdayFrom);
                        to = Utils.parseTime(mSaturdayTo);
                        calculatorStatus(from, to, calendar);
                    }
                    break;
                default:
                    break;
            }
            return mStatus;
        } catch (Exception e) {
            e.printStackTrace();
            return NA;
        }
    }

    /**
     * Decides the status for one day's from/to strings and stores it in mStatus. from and to must
     * be non-null. When non-empty, each must hold an hour and a minute separated by a colon,
     * because both are split on ':' and parsed as integers. If only one of them is empty, indexing
     * the split result throws, and the calling status method returns NA.
     */
    private void calculatorStatus(String from, String to, Calendar calendar) {
        // Both times parsing to zero, for example 00:00 and 00:00 giving 0000 and then 0, marks
        // the day closed before holidays are checked.
        if (!from.isEmpty() && !to.isEmpty() && Integer.parseInt(from.replace(":", "")) == 0 && Integer.parseInt(to.replace(":", "")) == 0) {
            mStatus = CLOSED;
        } else {
            // CLOSED is the starting value. A holiday date ends as CLOSED, and so does an
            // overnight range when the current time falls between its two ends.
            mStatus = CLOSED;
            // The calendar's date is formatted as yyyy-MM-dd so it can match the holiday date
            // strings.
            if (!isHoliday(Utils.formatDateString(calendar.getTime(), "yyyy-MM-dd"))) {
                if (from.isEmpty() && to.isEmpty()) {
                    mStatus = NA;
                } else {
                    // times are compared as HHmm integers
                    int now = Integer.parseInt(calendar.get(Calendar.HOUR_OF_DAY) + String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.MINUTE)));
                    // Example: 09:00 and 21:30 give 900 and 2130. At 14:05, now joins 14 and 05
                    // into 1405, which lies in range, so the result is OPEN. An hour below 10 is
                    // not padded, so 08:05 gives 805, matching 08:05 split, joined and parsed.
                    int fromInt = Integer.parseInt(from.split(":")[0] + from.split(":")[1]);
                    int toInt = Integer.parseInt(to.split(":")[0] + to.split(":")[1]);
                    if (fromInt > toInt) {
                        // opening hours run past midnight
                        if (now > fromInt || now < toInt) {
                            // Example: 22:00 to 02:00 gives 2200 > 200. Then 23:30 (2330) and
                            // 01:30 (130) are OPEN, while noon (1200) stays CLOSED. Exactly 22:00
                            // or 02:00 also stays CLOSED, because both comparisons are strict.
                            mStatus = OPEN;
                        }
                    } else {
                        // A same-day range includes both ends: 09:00 to 21:30 is OPEN at 900 and
                        // at 2130, and CLOSED at 2131.
                        if (now >= fromInt && now <= toInt) {
                            mStatus = OPEN;
                        } else {
                            mStatus = CLOSED;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a display range from one day's raw times, converting each non-empty side with Utils
     * and mTimeZone. It uses formatGMTTime when isShowTotalTime is true and convertGMTTime
     * otherwise. It returns an empty string when both sides are empty or both convert to 00:00. If
     * only one side is present, the result still includes intervalChar; for example, a converted
     * start of 09:00 with no end and separator " - " gives "09:00 - ".
     */
    private String getWorkingTime(String startTime, String endTime, String intervalChar, boolean isShowTotalTime) {
        String mStartTime = "", mEndTime = "";
        String time = "";
        if (startTime != null && !startTime.isEmpty()) {
            if (isShowTotalTime) {
                mStartTime += Utils.formatGMTTime(startTime, mTimeZone);
            } else {
                mStartTime += Utils.convertGMTTime(startTime, mTimeZone);
            }
        }
        if (endTime != null && !endTime.isEmpty()) {
            if (isShowTotalTime) {
                mEndTime += Utils.formatGMTTime(endTime, mTimeZone);
            } else {
                mEndTime += Utils.convertGMTTime(endTime, mTimeZone);
            }
        }
        if (mStartTime.isEmpty() && mEndTime.isEmpty()) {
            return time;
        }
        if (mStartTime.equalsIgnoreCase("00:00") && mEndTime.equalsIgnoreCase("00:00")) {
            return time;
        }
        return mStartTime + intervalChar + mEndTime;
    }

    /**
     * Scans every holiday and compares its date string with the given yyyy-MM-dd string, ignoring
     * case; a null holiday list counts as none. A holiday whose date is null makes the call throw,
     * and the status methods turn that into NA.
     */
    private boolean isHoliday(String date) {
        for (Holiday holiday : getPublicHolidays()) {
            if (holiday.getDate().equalsIgnoreCase(date)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the status stored by the last calculation without recomputing, so it can be stale or
     * still NULL.
     */
    public int getStatus() {
        return mStatus;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Null is reported as an empty string, so callers can test isEmpty without a null check.
     */
    public String getTripadvisor_link() {
        return this.tripadvisor_link == null ? "" : this.tripadvisor_link;
    }

    public void setTripadvisor_link(String tripadvisor_link) {
        this.tripadvisor_link = tripadvisor_link;
    }

    public String getModified() {
        return mModified;
    }

    public void setModified(String mModified) {
        this.mModified = mModified;
    }

    public String getCreated() {
        return mCreated;
    }

    public void setCreated(String mCreated) {
        this.mCreated = mCreated;
    }

    /**
     * Parses and caches the coordinates on the first call made once both strings are non-empty;
     * until then it returns null. Later setLatitude or setLongitude calls do not refresh an
     * already cached value, and non-numeric strings throw NumberFormatException.
     */
    public LatLng getLatLng() {
        if (mLatLng == null && mLatitude != null && !mLatitude.isEmpty() && mLongitude != null && !mLongitude.isEmpty()) {
            mLatLng = new LatLng(Double.parseDouble(mLatitude), Double.parseDouble(mLongitude));
        }
        return mLatLng;
    }

    public float getDistance() {
        return mDistance;
    }

    public void setDistance(float distance) {
        this.mDistance = distance;
    }

    /**
     * Labels come from the application's translated strings under the keys distance, na, m and km.
     * Below 1000 the value is truncated to an integer with the m label; for example, 850.7 becomes
     * 850. From 1000 up it is divided by 1000 and printed with one decimal in the default locale,
     * so 1234 becomes 1.2 with the km label. With isCombine true the number is prefixed by the
     * distance label, and -1 gives that label with n/a instead of an empty string.
     */
    public String getDistanceString(boolean isCombine) {
        if (isCombine) {
            if (mDistance == -1) {
                return NailSpaApplication.getInstance().getStringTranslated("distance") + ": " + NailSpaApplication.getInstance().getStringTranslated("na");
            }
            if (mDistance < 1000) {
                return String.format(Locale.getDefault(), "%s: %d%s", NailSpaApplication.getInstance().getStringTranslated("distance"), (int) mDistance, NailSpaApplication.getInstance().getStringTranslated("m"));
            } else {
                return String.format(Locale.getDefault(), "%s: %.1f%s", NailSpaApplication.getInstance().getStringTranslated("distance"), (double) (mDistance / 1000.0f), NailSpaApplication.getInstance().getStringTranslated("km"));
            }
        } else {
            if (mDistance == -1) {
                return "";
            }
            if (mDistance < 1000) {
                return String.format(Locale.getDefault(), "(%d%s)", (int) mDistance, NailSpaApplication.getInstance().getStringTranslated("m"));
            } else {
                return String.format(Locale.getDefault(), "(%.1f%s)", (double) (mDistance / 1000.0f), NailSpaApplication.getInstance().getStringTranslated("km"));
            }
        }
    }


    /**
     * Sorts ascending by mDistance, so sorting a list puts nearer shops first, and the -1 unknown
     * marker sorts ahead of any larger distance.
     */
    @Override
    public int compareTo(Shop another) {
        if (mDistance > another.getDistance()) {
            return 1;
        }
        if (mDistance < another.getDistance()) {
            return -1;
        }
        return 0;
    }

    /**
     * A null list yields a new empty list on each call, so items added to the returned list are
     * kept only when the field was already set.
     */
    public ArrayList<Holiday> getPublicHolidays() {
        return mPublicHolidays == null ? new ArrayList<Holiday>() : mPublicHolidays;
    }

    public ArrayList<Coupon> getCoupons() {
        return mCoupons;
    }

    public void setCoupons(ArrayList<Coupon> coupons) {
        this.mCoupons = coupons;
    }

    public ArrayList<ShopPhoto> getmShopPhotos() {
        return mShopPhotos;
    }

    /**
     * Copies each photo's picture string into a new list; a null photo list yields an empty list,
     * and a null picture is copied as null.
     */
    public List<String> getPictures() {
        List<String> mPictures = new ArrayList<>();
        if (mShopPhotos != null) {
            for (ShopPhoto shopPhoto : mShopPhotos) {
                mPictures.add(shopPhoto.picture);
            }
        }
        return mPictures;
    }

    public void setmShopPhotos(ArrayList<ShopPhoto> shopPhotos) {
        this.mShopPhotos = shopPhotos;
    }

    public boolean isGoodDistance() {
        return isGoodDistance;
    }

    public void setGoodDistance(boolean goodDistance) {
        isGoodDistance = goodDistance;
    }

    /**
     * Uses a default Calendar to find the weekday of date. It then formats that day's raw times
     * with " - " through the formatGMTTime path. A null date, or a day with no hours, gives an
     * empty string.
     */
    public String getWorkingHourByDate(Date date) {
        String time = "";

        if (date == null) {
            return time;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                time = getSundayTime(" - ", true);
                break;
            case Calendar.MONDAY:
                time = getMondayTime(" - ", true);
                break;
            case Calendar.TUESDAY:
                time = getTuesdayTime(" - ", true);
                break;
            case Calendar.WEDNESDAY:
                time = getWednesdayTime(" - ", true);
                break;
            case Calendar.THURSDAY:
                time = getThursdayTime(" - ", true);
                break;
            case Calendar.FRIDAY:
                time = getFridayTime(" - ", true);
                break;
            case Calendar.SATURDAY:
                time = getSaturdayTime(" - ", true);
                break;
            default:
                break;
        }
        return time;
    }

    /**
     * day must be a Calendar weekday constant; any other value keeps the 00:00 defaults and so
     * returns the translated closed text. isConvert chooses the *_convert pair over the raw pair.
     * Both times equal to 00:00 also give the closed text; otherwise each time is reformatted from
     * the HH:mm pattern to the hh:mm aa pattern. Any exception returns the literal N/A.
     */
    public String getWorkingTime(int day, boolean isConvert) {
        try {
            String from = "00:00", to = "00:00";
            switch (day) {
                case Calendar.SUNDAY:
                    if (isConvert) {
                        from = Utils.parseTime(mSundayFromConvert);
                        to = Utils.parseTime(mSundayToConvert);
                    } else {
                        from = Utils.parseTime(mSundayFrom);
                        to = Utils.parseTime(mSundayTo);
                    }
                    break;
                case Calendar.MONDAY:
                    if (isConvert) {
                        from = Utils.parseTime(mMondayFromConvert);
                        to = Utils.parseTime(mMondayToConvert);
                    } else {
                        from = Utils.parseTime(mMondayFrom);
                        to = Utils.parseTime(mMondayTo);
                    }
                    break;
                case Calendar.TUESDAY:
                    if (isConvert) {
                        from = Utils.parseTime(mTuesdayFromConvert);
                        to = Utils.parseTime(mTuesdayToConvert);
                    } else {
                        from = Utils.parseTime(mTuesdayFrom);
                        to = Utils.parseTime(mTuesdayTo);
                    }
                    break;
                case Calendar.WEDNESDAY:
                    if (isConvert) {
                        from = Utils.parseTime(mWednesdayFromConvert);
                        to = Utils.parseTime(mWednesdayToConvert);
                    } else {
                        from = Utils.parseTime(mWednesdayFrom);
                        to = Utils.parseTime(mWednesdayTo);
                    }
                    break;
                case Calendar.THURSDAY:
                    if (isConvert) {
                        from = Utils.parseTime(mThursdayFromConvert);
                        to = Utils.parseTime(mThursdayToConvert);
                    } else {
                        from = Utils.parseTime(mThursdayFrom);
                        to = Utils.parseTime(mThursdayTo);
                    }
                    break;
                case Calendar.FRIDAY:
                    if (isConvert) {
                        from = Utils.parseTime(mFridayFromConvert);
                        to = Utils.parseTime(mFridayToConvert);
                    } else {
                        from = Utils.parseTime(mFridayFrom);
                        to = Utils.parseTime(mFridayTo);
                    }
                    break;
                case Calendar.SATURDAY:
                    if (isConvert) {
                        from = Utils.parseTime(mSaturdayFromConvert);
                        to = Utils.parseTime(mSaturdayToConvert);
                    } else {
                        from = Utils.parseTime(mSaturdayFrom);
                        to = Utils.parseTime(mSaturdayTo);
                    }
                    break;
                default:
                    break;
            }
            // The test compares parsed strings, so it relies on Utils.parseTime producing exactly
            // 00:00 for midnight.
            if (from.equalsIgnoreCase("00:00") && to.equalsIgnoreCase("00:00")) {
                return NailSpaApplication.getInstance().getStringTranslated("closed");
            } else {
                return String.format(Locale.getDefault(), "%s - %s", Utils.formatDateString(from, "HH:mm", "hh:mm aa"), Utils.formatDateString(to, "HH:mm", "hh:mm aa"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "N/A";
        }
    }

    /**
     * No file descriptors are written into the Parcel, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes Trading's fields first, then this class's fields in the order the Parcel constructor
     * reads them. A null typed list is written as Parcel's null marker and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mLatitude);
        dest.writeString(mLongitude);
        dest.writeString(mPhone);
        dest.writeString(mEmail);
        dest.writeInt(mTimeZone);
        dest.writeString(mMondayFrom);
        dest.writeString(mMondayFromConvert);
        dest.writeString(mMondayTo);
        dest.writeString(mMondayToConvert);
        dest.writeString(mTuesdayFrom);
        dest.writeString(mTuesdayFromConvert);
        dest.writeString(mTuesdayTo);
        dest.writeString(mTuesdayToConvert);
        dest.writeString(mWednesdayFrom);
        dest.writeString(mWednesdayFromConvert);
        dest.writeString(mWednesdayTo);
        dest.writeString(mWednesdayToConvert);
        dest.writeString(mThursdayFrom);
        dest.writeString(mThursdayFromConvert);
        dest.writeString(mThursdayTo);
        dest.writeString(mThursdayToConvert);
        dest.writeString(mFridayFrom);
        dest.writeString(mFridayFromConvert);
        dest.writeString(mFridayTo);
        dest.writeString(mFridayToConvert);
        dest.writeString(mSaturdayFrom);
        dest.writeString(mSaturdayFromConvert);
        dest.writeString(mSaturdayTo);
        dest.writeString(mSaturdayToConvert);
        dest.writeString(mSundayFrom);
        dest.writeString(mSundayFromConvert);
        dest.writeString(mSundayTo);
        dest.writeString(mSundayToConvert);
        dest.writeString(mDescription);
        dest.writeString(price);
        dest.writeString(tripadvisor_link);
        dest.writeString(mModified);
        dest.writeString(mCreated);
        dest.writeTypedList(mPublicHolidays);
        dest.writeTypedList(mCoupons);
        dest.writeTypedList(mShopPhotos);
        dest.writeString(logo);
        dest.writeString(brand_id);
        dest.writeString(type);
        dest.writeString(gift_distance);
        dest.writeString(delivery_times_sunday);
        dest.writeString(delivery_times_saturday);
        dest.writeString(delivery_times_friday);
        dest.writeString(delivery_times_thursday);
        dest.writeString(delivery_times_wednesday);
        dest.writeString(delivery_times_tuesday);
        dest.writeString(delivery_times_monday);
        // Written with writeList to match the readList call in the Parcel constructor, which needs
        // ParkingLot's class loader to rebuild the elements.
        dest.writeList(parking_lots);
        dest.writeTypedList(services);
        dest.writeFloat(mDistance);
        dest.writeByte((byte) (isGoodDistance ? 1 : 0));
        dest.writeParcelable(mLatLng, flags);
        // A null date becomes -1, so the reader can restore null.
        dest.writeLong(mCurrentShopDate != null ? mCurrentShopDate.getTime() : -1);
        dest.writeInt(mStatus);
        dest.writeTypedList(listOffDays);
        dest.writeString(foody_link);
        dest.writeString(timezoneValue);
        dest.writeByte((byte) (isClosed ? 1 : 0));
    }

    /**
     * Android's Parcelable contract requires this factory; readParcelable and createTypedArrayList
     * call it to rebuild Shop objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Shop> CREATOR = new Parcelable.Creator<Shop>() {
        @Override
        public Shop createFromParcel(Parcel in) {
            return new Shop(in);
        }

        @Override
        public Shop[] newArray(int size) {
            return new Shop[size];
        }
    };

    /**
     * One public-holiday entry. isHoliday matches its date string against yyyy-MM-dd, ignoring
     * case, so a date stored in any other format never counts as a holiday.
     */
    public static class Holiday implements Parcelable {
        @SerializedName("date")
        private String mDate;
        @SerializedName("description")
        private String mDescription;

        public Holiday() {
        }

        public String getDate() {
            return mDate;
        }

        public void setDate(String date) {
            this.mDate = date;
        }

        public String getDescription() {
            return mDescription;
        }

        public void setDescription(String description) {
            this.mDescription = description;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mDate);
            dest.writeString(mDescription);
        }

        /**
         * Reads the date and then the description, mirroring the order of writeToParcel.
         */
        protected Holiday(Parcel in) {
            mDate = in.readString();
            mDescription = in.readString();
        }

        /**
         * Used by createTypedArrayList in Shop's Parcel constructor to rebuild the holiday list.
         */
        public static final Parcelable.Creator<Holiday> CREATOR = new Parcelable.Creator<Holiday>() {
            @Override
            public Holiday createFromParcel(Parcel in) {
                return new Holiday(in);
            }

            @Override
            public Holiday[] newArray(int size) {
                return new Holiday[size];
            }
        };
    }
}
