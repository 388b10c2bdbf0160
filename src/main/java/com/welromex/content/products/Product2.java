/*
 * Carries one store product from Gson parsing to Android screens. Gson fills the public fields
 * from the server JSON, and writeToParcel with the Parcel constructor move the same eleven fields
 * through a Parcel. ListProductOfSite and ResponseSingle wrap a list or a single product with the
 * success flag, and getDiscountPrice derives the sale price from price and discount.
 */
package com.welromex.content.products;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A store product (getListProduct, getListProductOfCategories, the driver pickup products),
 * passed to StoreItemDetailActivity as a Parcelable.
 */
public class Product2 implements Parcelable {

    @SerializedName("id")
    public int id;

    @SerializedName("title")
    public String title;

    /**
     * 1 when the product is sold at a discount.
     */
    @SerializedName("is_discount")
    public int is_discount;

    @SerializedName("price")
    public float price;

    /**
     * The discount in percent of the price.
     */
    @SerializedName("discount")
    public float discount;

    @SerializedName("brand_name")
    public String brand_name;

    @SerializedName("brand_logo")
    public String brand_logo;

    @SerializedName("description")
    public String description;

    @SerializedName("summary")
    public String summary;

    /**
     * Picture URLs separated by commas.
     */
    @SerializedName("gallery")
    public String gallery;

    @SerializedName("picture")
    public String picture;

    /**
     * No-argument constructor for Gson and for code that fills the fields by hand.
     */
    public Product2() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
     * field in only one of the two shifts every later value.
     */
    protected Product2(Parcel in) {
        id = in.readInt();
        title = in.readString();
        is_discount = in.readInt();
        price = in.readFloat();
        discount = in.readFloat();
        brand_name = in.readString();
        brand_logo = in.readString();
        description = in.readString();
        summary = in.readString();
        gallery = in.readString();
        picture = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(is_discount);
        dest.writeFloat(price);
        dest.writeFloat(discount);
        dest.writeString(brand_name);
        dest.writeString(brand_logo);
        dest.writeString(description);
        dest.writeString(summary);
        dest.writeString(gallery);
        dest.writeString(picture);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild Product2 objects, and arrays of them,
     * from a Parcel.
     */
    public static final Creator<Product2> CREATOR = new Creator<Product2>() {
        @Override
        public Product2 createFromParcel(Parcel in) {
            return new Product2(in);
        }

        @Override
        public Product2[] newArray(int size) {
            return new Product2[size];
        }
    };

    /**
     * The price less the discount percentage: 200 at 15 gives 170.
     */
    public float getDiscountPrice() {
        // The formula does not look at is_discount, so callers check that flag themselves; a
        // discount of 0 returns the price unchanged.
        return price * (100f - discount) / 100f;
    }

    public static class ListProductOfSite {

        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<Product2> data;
    }

    public static class ResponseSingle {

        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public Product2 data;
    }
}
