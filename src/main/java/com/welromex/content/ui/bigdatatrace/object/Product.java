package com.welromex.content.ui.bigdatatrace.object;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * A product of the farm store (getListProductByCategory, searchProductByName). The cart
 * (NailSpaApplication.productsCart) holds these with their countSelected.
 */
public class Product {

    @SerializedName("id")
    public String id = "";

    @SerializedName("name")
    public String name;

    @SerializedName("picture")
    public String picture;

    @SerializedName("price")
    public float price;

    /**
     * The discount in percent.
     */
    @SerializedName("discount")
    public float discount;

    /**
     * How the product is packed, e.g. "1 kg / bag".
     */
    @SerializedName("packing")
    public String packing;

    @SerializedName("modified")
    public Date modified;

    /**
     * The store (category) selling it.
     */
    @SerializedName("category")
    public Category category;

    /**
     * Count in the cart; local only.
     */
    public int countSelected = 0;

    /**
     * True for a cart row that only shows the store of the products under it; local only.
     */
    public boolean isStoreOnly = false;

    public String getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getPicture() {
        return picture;
    }

    public float getPrice() {
        return price;
    }

    /**
     * Newest first; products without a date go last.
     */
    public int shortByModifiedDate(Product other) {
        if (modified == null) {
            return other.modified == null ? 0 : 1;
        }
        if (other.modified == null) {
            return -1;
        }
        return other.modified.compareTo(modified);
    }

    /**
     * Biggest discount first.
     */
    public int shortByDiscount(Product other) {
        return Float.compare(other.discount, discount);
    }

    public static class Category {

        @SerializedName("name")
        public String name;

        @SerializedName("logo")
        public String logo = "";
    }

    public static class Response {

        @SerializedName("success")
        public boolean mSuccess;

        @SerializedName("data")
        public List<Product> products;
    }
}
