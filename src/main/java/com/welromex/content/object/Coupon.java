/*
 * Holds a coupon as Gson reads it from JSON and moves it between Android components through a
 * Parcel. Three identifiers arrive under different keys. Two image URLs fall back on each other in
 * their getters. isChoosed and errorMessage carry screen state that the JSON does not set but the
 * Parcel keeps. Response wraps one coupon with a success flag and a message.
 */
package com.welromex.content.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Coupon implements Parcelable {
    @SerializedName("coupon_id")
    private String id = "";

    @SerializedName("id")
    public String id_increment;

    @SerializedName("coupon_increment_id")
    private String couponId;

    @SerializedName("coupon_name")
    private String name;

    @SerializedName("status")
    private String status;

    @SerializedName("coupon_value")
    private String value;

    @SerializedName("description")
    private String description;

    @SerializedName("expiration_date")
    private String expDate;



    @SerializedName("picture")
    private String mPicture;

    @SerializedName("resized_picture")
    private String mResizeImage;

    /**
     * Starts false, is set through setChoosed, and survives parceling with the rest of the fields.
     */
    private boolean isChoosed = false;
    private String errorMessage;

    public Coupon() {

    }

    public Coupon(String id, String name, String value, String expDate) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.expDate = expDate;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field in
     * one method but not the other shifts every later value.
     */
    protected Coupon(Parcel in) {
        id = in.readString();
        id_increment = in.readString();
        couponId = in.readString();
        name = in.readString();
        status = in.readString();
        value = in.readString();
        description = in.readString();
        expDate = in.readString();
        mPicture = in.readString();
        mResizeImage = in.readString();
        // The boolean travels as a single byte, 1 or 0, to pair with writeByte.
        isChoosed = in.readByte() != 0;
        errorMessage = in.readString();
    }

    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getName() {
        // Null becomes "", so callers can put the name in text without a null check.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Prefers the full picture and falls back to the resized one. For example, mPicture "" with
     * mResizeImage "r" gives "r", and both null gives "".
     */
    public String getPicture() {
        String picture = mPicture;
        if (picture == null || picture.isEmpty()) {
            picture = mResizeImage;
        }
        return picture == null ? "" : picture;
    }

    public void setPicture(String mPicture) {
        this.mPicture = mPicture;
    }

    /**
     * Mirrors getPicture: the resized image comes first, then the full picture, then "".
     */
    public String getResizeImage() {
        String picture = mResizeImage;
        if (picture == null || picture.isEmpty()) {
            picture = mPicture;
        }
        return picture == null ? "" : picture;
    }

    public void setResizeImage(String resizeImage) {
        mResizeImage = resizeImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(id_increment);
        dest.writeString(couponId);
        dest.writeString(name);
        dest.writeString(status);
        dest.writeString(value);
        dest.writeString(description);
        dest.writeString(expDate);
        dest.writeString(mPicture);
        dest.writeString(mResizeImage);
        dest.writeByte((byte) (isChoosed ? 1 : 0));
        dest.writeString(errorMessage);
    }

    /**
     * Gson target for a reply whose data holds a single coupon, with success and message read from
     * the same JSON object.
     */
    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public Coupon coupon;

        @SerializedName("message")
        public String message;
    }
}
