package com.welromex.content.ui.salesspace;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A table (sales place) of the shop (getListSalesPlaces). Status 0 is free, 1 opened; an opened
 * table holds the order order_id. Tables merged into this one are listed in
 * merge_sales_places; a table merged into another holds that table's cart in merge_cart_id.
 */
public class Table implements Parcelable {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("picture")
    public String picture;

    @SerializedName("description")
    public String description;

    @SerializedName("surcharge")
    public float surcharge;

    @SerializedName("status")
    public int status;

    @SerializedName("order_id")
    public int order_id;

    @SerializedName("merge_cart_id")
    public String merge_cart_id;

    @SerializedName("merge_sales_places")
    public List<Table> merge_sales_places;

    @SerializedName("modified")
    public Date modified;

    public Table() {
    }

    /**
     * A copy of the table's own fields; merge_sales_places is a new list of the same tables.
     */
    public Table(Table table) {
        id = table.id;
        name = table.name;
        picture = table.picture;
        description = table.description;
        surcharge = table.surcharge;
        status = table.status;
        order_id = table.order_id;
        merge_cart_id = table.merge_cart_id;
        merge_sales_places = table.merge_sales_places == null ? null : new ArrayList<>(table.merge_sales_places);
        modified = table.modified;
    }

    /**
     * Reads in writeToParcel's order; modified is written as -1 when null.
     */
    protected Table(Parcel in) {
        id = in.readInt();
        name = in.readString();
        picture = in.readString();
        description = in.readString();
        surcharge = in.readFloat();
        status = in.readInt();
        order_id = in.readInt();
        merge_cart_id = in.readString();
        merge_sales_places = in.createTypedArrayList(Table.CREATOR);
        long tmpModified = in.readLong();
        modified = tmpModified != -1 ? new Date(tmpModified) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(picture);
        dest.writeString(description);
        dest.writeFloat(surcharge);
        dest.writeInt(status);
        dest.writeInt(order_id);
        dest.writeString(merge_cart_id);
        dest.writeTypedList(merge_sales_places);
        dest.writeLong(modified != null ? modified.getTime() : -1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Table> CREATOR = new Creator<Table>() {
        @Override
        public Table createFromParcel(Parcel in) {
            return new Table(in);
        }

        @Override
        public Table[] newArray(int size) {
            return new Table[size];
        }
    };

    public boolean isFree() {
        return status == 0;
    }

    public static class Response {

        @SerializedName("success")
        public boolean success;

        @SerializedName("message")
        public String message;

        @SerializedName("data")
        public List<Table> data;
    }
}
