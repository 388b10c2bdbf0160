package com.welromex.content.ui.saigontaste.contact;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.object.Trading;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer data of getListMailPhoneBrand: the company's own contacts, the shops of no brand and
 * the brands with their shops. hotline_type tells how HotLinesActivity lists the brands.
 */
public class BrandHotLine {

    @SerializedName("company")
    public Company company;

    @SerializedName("other_shop")
    public List<Shop> other_shop = new ArrayList<>();

    @SerializedName("brand")
    public List<Brand> brand = new ArrayList<>();

    /**
     * 1: brands as expandable rows without email; 2: the same with wrapping text; 3 and 4: the
     * brands' shops as plain rows.
     */
    @SerializedName("hotline_type")
    public int hotline_type;

    public static class Company {

        @SerializedName("picture")
        public String picture;

        @SerializedName("name")
        public String name;

        @SerializedName("address")
        public String address;

        @SerializedName("phone")
        public String phone;

        @SerializedName("email")
        public String email;
    }

    /**
     * A shop's contacts; id, name, address and picture come from Trading.
     */
    public static class Shop extends Trading {

        @SerializedName("brand_name")
        public String brand_name;

        @SerializedName("phone")
        public String phone;

        @SerializedName("email")
        public String email;

        public Shop() {
        }
    }

    /**
     * A brand with its shops; id, name, address and picture come from Trading.
     */
    public static class Brand extends Trading {

        @SerializedName("shop")
        public List<Shop> shop = new ArrayList<>();
    }

    public static class Response {

        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public BrandHotLine data;
    }
}
