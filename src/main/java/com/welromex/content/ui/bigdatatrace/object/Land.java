/*
 * Gson fills Land from a land list answer, including the nested harvest, registration and
 * current-step objects, while Response adds the land-type labels that type indexes into. When a
 * Land is handed between screens, only the flat fields go through the Parcel. The constructor and
 * writeToParcel must keep one shared order, and the nested objects are left out of it, so they
 * arrive null after a round trip.
 */
package com.welromex.content.ui.bigdatatrace.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.ui.bigdatatrace.landregistered.LandRegistered;

import java.util.ArrayList;
import java.util.List;

/**
 * A land (field) of the farmer (landList, getLandListRecommend), passed to CreateLandActivity as
 * a Parcelable and to RegistryStampActivity through NailSpaApplication.mLand.
 */
public class Land implements Parcelable {

    @SerializedName("id")
    public int id;

    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("area")
    public float area;

    @SerializedName("address")
    public String address;

    /**
     * The main picture.
     */
    @SerializedName("image")
    public String image;

    /**
     * The other pictures.
     */
    @SerializedName("gallery")
    public List<String> gallery = new ArrayList<>();

    @SerializedName("is_harvest")
    public boolean is_harvest;

    /**
     * The land's state, 1-based: it indexes Response.list_land_type from 1.
     */
    @SerializedName("type")
    public int type;

    /**
     * Texts of the stamp registrations made so far.
     */
    @SerializedName("history")
    public List<String> history;

    /**
     * Stamps already made.
     */
    @SerializedName("total_tem")
    public int total_tem;

    /**
     * Kilograms per stamp.
     */
    @SerializedName("packing")
    public double packing;

    /**
     * The farming step the land is at.
     */
    @SerializedName("BtProductProcessArable")
    public ProductProcessArable productProcessArable;

    /**
     * Holds the nested harvest and registration objects; either one is null when the JSON omits
     * it.
     */
    @SerializedName("data")
    public Data data;

    public Land() {
    }

    /**
     * Reads in writeToParcel's order. productProcessArable and data don't travel.
     */
    protected Land(Parcel in) {
        // Each read must match the write at the same position in writeToParcel; reordering or
        // adding a field on only one side shifts every later value.
        id = in.readInt();
        code = in.readString();
        name = in.readString();
        description = in.readString();
        area = in.readFloat();
        address = in.readString();
        image = in.readString();
        // A list written as null comes back null here, not empty, so gallery can be null after
        // unparceling even though the field starts as an empty list.
        gallery = in.createStringArrayList();
        // Booleans travel as one byte: 1 for true, 0 for false.
        is_harvest = in.readByte() != 0;
        type = in.readInt();
        history = in.createStringArrayList();
        total_tem = in.readInt();
        packing = in.readDouble();
    }

    /**
     * Any new parcelled field needs a matching read at the same place in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeFloat(area);
        dest.writeString(address);
        dest.writeString(image);
        dest.writeStringList(gallery);
        dest.writeByte((byte) (is_harvest ? 1 : 0));
        dest.writeInt(type);
        dest.writeStringList(history);
        dest.writeInt(total_tem);
        dest.writeDouble(packing);
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    /**
     * Android uses this to rebuild Land objects from an Intent extra or a bundle; newArray serves
     * typed array creation.
     */
    public static final Creator<Land> CREATOR = new Creator<Land>() {
        @Override
        public Land createFromParcel(Parcel in) {
            return new Land(in);
        }

        @Override
        public Land[] newArray(int size) {
            return new Land[size];
        }
    };

    /**
     * Never returns null, so views that print the object get an empty label when name is missing.
     */
    @Override
    public String toString() {
        return name == null ? "" : name;
    }

    public static class ProductProcessArable {

        @SerializedName("step")
        public String step;

        @SerializedName("description")
        public String description;

        /**
         * Gives an empty string instead of null, so callers can show or concatenate it directly.
         */
        public String getDescription() {
            return description == null ? "" : description;
        }
    }

    public static class Data {

        @SerializedName("BtProductHarvest")
        public ProductHarvest btProductHarvest;

        @SerializedName("BtProductRegistration")
        public ProductRegistration btProductRegistration;
    }

    /**
     * The harvest state: status_code 0 allows stamp registration, otherwise status_code_string
     * says why not.
     */
    public static class ProductHarvest {

        @SerializedName("status_code")
        public int status_code;

        @SerializedName("status_code_string")
        public String status_code_string;
    }

    /**
     * The land's traceability registration.
     */
    public static class ProductRegistration {

        @SerializedName("id")
        public String id;

        @SerializedName("step_info")
        public ArrayList<LandRegistered.Step> step_info;

        @SerializedName("code_verify")
        public String code_verify;

        @SerializedName("registration_date")
        public String registration_date;

        @SerializedName("number_reg")
        public int number_reg;

        /**
         * A plain number as text.
         */
        @SerializedName("planting_quantity")
        public String planting_quantity;

        @SerializedName("planting_unit_string")
        public String planting_unit_string;

        @SerializedName("product_name")
        public String product_name;

        @SerializedName("contract_code")
        public String contract_code;

        /**
         * The registered product's name.
         */
        public String getName() {
            return product_name == null ? "" : product_name;
        }
    }

    /**
     * list_land_type holds the labels, and a land with type 2 takes its label from
     * list_land_type.get(1), since type counts from 1.
     */
    public static class Response {

        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<Land> lands;

        /**
         * Labels of the land types, in type order.
         */
        @SerializedName("list_land_type")
        public List<String> list_land_type;
    }
}
