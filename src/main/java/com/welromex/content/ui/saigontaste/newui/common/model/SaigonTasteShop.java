/*
 * A shop record that Gson fills from JSON, with each field's JSON key given by its @SerializedName
 * annotation. The record can parse its coordinates into a map position, can open the shop detail
 * screen with a few of its values, and can travel between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order, and
 * CREATOR is what the platform uses to rebuild an instance from a parcel.
 */
package com.welromex.content.ui.saigontaste.newui.common.model;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welromex.content.ui.saigontaste.newui.shop.ShopDetailActivity;

import java.util.List;

public class SaigonTasteShop implements Parcelable {

    @SerializedName("brand_address")
    @Expose
    public String brand_address;

    @SerializedName("brand_logo")
    @Expose
    public String brand_logo;

    @SerializedName("brand_name")
    @Expose
    public String brand_name;

    /**
     * Opening hours are kept as raw strings in to/from pairs for each day; nothing in this class
     * parses or checks them.
     */
    @SerializedName("working_hour_to_sunday")
    @Expose
    public String working_hour_to_sunday;

    @SerializedName("working_hour_from_sunday")
    @Expose
    public String working_hour_from_sunday;

    @SerializedName("working_hour_to_sarturday")
    @Expose
    public String working_hour_to_sarturday;

    @SerializedName("working_hour_from_sarturday")
    @Expose
    public String working_hour_from_sarturday;

    @SerializedName("working_hour_to_friday")
    @Expose
    public String working_hour_to_friday;

    @SerializedName("working_hour_from_friday")
    @Expose
    public String working_hour_from_friday;

    @SerializedName("working_hour_to_thursday")
    @Expose
    public String working_hour_to_thursday;

    @SerializedName("working_hour_from_thursday")
    @Expose
    public String working_hour_from_thursday;

    @SerializedName("working_hour_to_wednesday")
    @Expose
    public String working_hour_to_wednesday;

    @SerializedName("working_hour_from_wednesday")
    @Expose
    public String working_hour_from_wednesday;

    @SerializedName("working_hour_to_tuesday")
    @Expose
    public String working_hour_to_tuesday;

    @SerializedName("working_hour_from_tuesday")
    @Expose
    public String working_hour_from_tuesday;

    @SerializedName("working_hour_to_monday")
    @Expose
    public String working_hour_to_monday;

    @SerializedName("working_hour_from_monday")
    @Expose
    public String working_hour_from_monday;

    /**
     * Delivery times for each day are plain string lists, written and read as string lists in the
     * parcel code below.
     */
    @SerializedName("delivery_time_sunday")
    @Expose
    public List<String> delivery_time_sunday;

    @SerializedName("delivery_time_saturday")
    @Expose
    public List<String> delivery_time_saturday;

    @SerializedName("delivery_time_friday")
    @Expose
    public List<String> delivery_time_friday;

    @SerializedName("delivery_time_thursday")
    @Expose
    public List<String> delivery_time_thursday;

    @SerializedName("delivery_time_wednesday")
    @Expose
    public List<String> delivery_time_wednesday;

    @SerializedName("delivery_time_tuesday")
    @Expose
    public List<String> delivery_time_tuesday;

    @SerializedName("delivery_time_monday")
    @Expose
    public List<String> delivery_time_monday;

    @SerializedName("shop_id")
    @Expose
    public String shop_id;

    @SerializedName("foody_link")
    @Expose
    public String foody_link;

    @SerializedName("tripadvisor_link")
    @Expose
    public String tripadvisor_link;

    @SerializedName("price")
    @Expose
    public String price;

    @SerializedName("reservation_with_table")
    @Expose
    public String reservation_with_table;

    @SerializedName("gift_distance")
    @Expose
    public String gift_distance;

    /**
     * The Java name differs from the JSON key "distance"; Gson matches by the annotation, so the
     * field can be renamed but the annotation string must stay. showDetail sends this value as the
     * distance extra.
     */
    @SerializedName("distance")
    @Expose
    public String shopDistance;

    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("brand_id")
    @Expose
    public String brand_id;

    @SerializedName("order")
    @Expose
    public String order;

    @SerializedName("is_category")
    @Expose
    public String is_category;

    @SerializedName("created")
    @Expose
    public String created;

    @SerializedName("modified")
    @Expose
    public String modified;

    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("description")
    @Expose
    public String description;

    @SerializedName("timezone")
    @Expose
    public String timezone;

    @SerializedName("email")
    @Expose
    public String email;

    @SerializedName("phone")
    @Expose
    public String phone;

    /**
     * Coordinates arrive as strings and are only turned into numbers by getLatLng.
     */
    @SerializedName("longitude")
    @Expose
    public String longitude;

    @SerializedName("latitude")
    @Expose
    public String latitude;

    @SerializedName("address")
    @Expose
    public String address;

    @SerializedName("logo")
    @Expose
    public String logo;

    @SerializedName("picture")
    @Expose
    public String picture;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("app_id")
    @Expose
    public String app_id;

    /**
     * id is the only numeric field; showDetail passes it as the shop id extra, and the parcel code
     * writes it last with writeInt.
     */
    @SerializedName("id")
    @Expose
    public int id;

    /**
     * Parses latitude and longitude and returns them as a LatLng. Any failure is caught, its stack
     * trace is printed and null is returned, so callers must check for null. For example, "10.77"
     * and "106.70" give LatLng(10.77, 106.70), while a null latitude (NullPointerException) or an
     * empty one (NumberFormatException) gives null.
     */
    public LatLng getLatLng() {
        try {
            double lat = Double.parseDouble(latitude);
            double lng = Double.parseDouble(longitude);

            return new LatLng(lat, lng);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Only name, id, picture and distance go into the intent, so the detail screen receives just
     * these four values from here. The intent carries no new-task flag, so callers normally pass
     * an Activity context.
     */
    public void showDetail(Context mContext) {
        Intent intent = new Intent(mContext, ShopDetailActivity.class);
        intent.putExtra(ShopDetailActivity.SHOP_NAME, name);
        intent.putExtra(ShopDetailActivity.SHOP_ID, id);
        intent.putExtra(ShopDetailActivity.SHOP_PICTURE, picture);
        intent.putExtra(ShopDetailActivity.SHOP_DISTANCE, shopDistance);

        mContext.startActivity(intent);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Writes every field in declaration order: strings with writeString, the day lists with
     * writeStringList, and id last with writeInt. A Parcel stores no field names, so the
     * constructor below must read in the same sequence. A line moved or dropped in only one place
     * shifts every later value; for example, swapping longitude and latitude here but not there
     * would swap the coordinates after a round trip. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.brand_address);
        dest.writeString(this.brand_logo);
        dest.writeString(this.brand_name);
        dest.writeString(this.working_hour_to_sunday);
        dest.writeString(this.working_hour_from_sunday);
        dest.writeString(this.working_hour_to_sarturday);
        dest.writeString(this.working_hour_from_sarturday);
        dest.writeString(this.working_hour_to_friday);
        dest.writeString(this.working_hour_from_friday);
        dest.writeString(this.working_hour_to_thursday);
        dest.writeString(this.working_hour_from_thursday);
        dest.writeString(this.working_hour_to_wednesday);
        dest.writeString(this.working_hour_from_wednesday);
        dest.writeString(this.working_hour_to_tuesday);
        dest.writeString(this.working_hour_from_tuesday);
        dest.writeString(this.working_hour_to_monday);
        dest.writeString(this.working_hour_from_monday);
        // The lists sit between string fields, so the reader must call createStringArrayList at
        // exactly these positions.
        dest.writeStringList(this.delivery_time_sunday);
        dest.writeStringList(this.delivery_time_saturday);
        dest.writeStringList(this.delivery_time_friday);
        dest.writeStringList(this.delivery_time_thursday);
        dest.writeStringList(this.delivery_time_wednesday);
        dest.writeStringList(this.delivery_time_tuesday);
        dest.writeStringList(this.delivery_time_monday);
        dest.writeString(this.shop_id);
        dest.writeString(this.foody_link);
        dest.writeString(this.tripadvisor_link);
        dest.writeString(this.price);
        dest.writeString(this.reservation_with_table);
        dest.writeString(this.gift_distance);
        dest.writeString(this.shopDistance);
        dest.writeString(this.type);
        dest.writeString(this.brand_id);
        dest.writeString(this.order);
        dest.writeString(this.is_category);
        dest.writeString(this.created);
        dest.writeString(this.modified);
        dest.writeString(this.status);
        dest.writeString(this.description);
        dest.writeString(this.timezone);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.address);
        dest.writeString(this.logo);
        dest.writeString(this.picture);
        dest.writeString(this.name);
        dest.writeString(this.app_id);
        dest.writeInt(this.id);
    }

    /**
     * Leaves every field null and id at 0 until Gson or the caller fills them.
     */
    public SaigonTasteShop() {
    }

    /**
     * Rebuilds a shop from a parcel made by writeToParcel, reading each value in the order it was
     * written.
     */
    protected SaigonTasteShop(Parcel in) {
        this.brand_address = in.readString();
        this.brand_logo = in.readString();
        this.brand_name = in.readString();
        this.working_hour_to_sunday = in.readString();
        this.working_hour_from_sunday = in.readString();
        this.working_hour_to_sarturday = in.readString();
        this.working_hour_from_sarturday = in.readString();
        this.working_hour_to_friday = in.readString();
        this.working_hour_from_friday = in.readString();
        this.working_hour_to_thursday = in.readString();
        this.working_hour_from_thursday = in.readString();
        this.working_hour_to_wednesday = in.readString();
        this.working_hour_from_wednesday = in.readString();
        this.working_hour_to_tuesday = in.readString();
        this.working_hour_from_tuesday = in.readString();
        this.working_hour_to_monday = in.readString();
        this.working_hour_from_monday = in.readString();
        // Each day list comes back as a new ArrayList built from the parcel.
        this.delivery_time_sunday = in.createStringArrayList();
        this.delivery_time_saturday = in.createStringArrayList();
        this.delivery_time_friday = in.createStringArrayList();
        this.delivery_time_thursday = in.createStringArrayList();
        this.delivery_time_wednesday = in.createStringArrayList();
        this.delivery_time_tuesday = in.createStringArrayList();
        this.delivery_time_monday = in.createStringArrayList();
        this.shop_id = in.readString();
        this.foody_link = in.readString();
        this.tripadvisor_link = in.readString();
        this.price = in.readString();
        this.reservation_with_table = in.readString();
        this.gift_distance = in.readString();
        this.shopDistance = in.readString();
        this.type = in.readString();
        this.brand_id = in.readString();
        this.order = in.readString();
        this.is_category = in.readString();
        this.created = in.readString();
        this.modified = in.readString();
        this.status = in.readString();
        this.description = in.readString();
        this.timezone = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.address = in.readString();
        this.logo = in.readString();
        this.picture = in.readString();
        this.name = in.readString();
        this.app_id = in.readString();
        this.id = in.readInt();
    }

    /**
     * The platform looks up this static field by name to unparcel shops; newArray lets it build
     * typed arrays.
     */
    public static final Creator<SaigonTasteShop> CREATOR = new Creator<SaigonTasteShop>() {
        @Override
        public SaigonTasteShop createFromParcel(Parcel source) {
            return new SaigonTasteShop(source);
        }

        @Override
        public SaigonTasteShop[] newArray(int size) {
            return new SaigonTasteShop[size];
        }
    };
}
