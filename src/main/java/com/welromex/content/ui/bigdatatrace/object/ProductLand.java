package com.welromex.content.ui.bigdatatrace.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A crop that can be planted on a land (getMstProductList), with its expected yield per plant
 * and growing time.
 */
public class ProductLand {

    @SerializedName("id")
    public int id;

    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;

    @SerializedName("estimate_unit_string")
    public String estimate_unit_string;

    /**
     * Expected output of one plant, in estimate_unit_string: 50 for 20 plants gives 1000.
     */
    @SerializedName("estimate_quantity")
    public int estimate_quantity;

    @SerializedName("days_of_cultivation")
    public int days_of_cultivation;

    /**
     * The text the product field shows once picked; a typed code is matched against code.
     */
    @Override
    public String toString() {
        return code + " | " + name;
    }

    public static class Response {

        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<ProductLand> data;
    }
}
