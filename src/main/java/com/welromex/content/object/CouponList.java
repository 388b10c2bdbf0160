package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The coupons a customer holds (getCouponByCustomer).
 */
public class CouponList {
    @SerializedName("success")
    public boolean success;

    @SerializedName("coupons")
    public List<Coupon> coupons;
}
