/*
 * Envelope for a list of product groups, with each field read by Gson from the matching JSON key.
 * Every group value is a String, price and order included.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductGroupRes {

    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public List<ProductGroup> mLIstProductList = new ArrayList<>();


    public static class ProductGroup implements Serializable {

        /**
         * Size codes 1 to 3. They are static but not final.
         */
        public static int TYPE_LARGE=1;
        public static int TYPE_MEDIUM=2;
        public static int TYPE_SMALL=3;

        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("description")
        public String description;

        @SerializedName("vat")
        public String vat;

        @SerializedName("unit_text")
        public String unit;

        @SerializedName("status")
        public String status;

        @SerializedName("price")
        public String price;

        @SerializedName("picture")
        public String picture;

        @SerializedName("order")
        public String order;

    }
}
