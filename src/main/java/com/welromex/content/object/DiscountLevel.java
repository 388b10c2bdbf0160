package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * A member level of the company's discount table (CompanyProfile "list_discount"). A level with
 * fixed_discount 1 is given by the company; the others are reached by collecting point.
 */
public class DiscountLevel {
    @SerializedName("customer_type")
    public String customer_type;

    @SerializedName("fixed_discount")
    public int fixed_discount;

    @SerializedName("point")
    private double point;

    public double getPoint() {
        return point;
    }
}
