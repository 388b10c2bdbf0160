package com.welromex.content.ui.saigontaste.newui.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welromex.content.object.Service;

/**
 * A search result or popular search (getListPopularSearchingProduct, searchAllByKeyword): a
 * shop when element_type is "SHOP", a product otherwise.
 */
public class SearchingProduct implements Parcelable {

    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("name")
    @Expose
    public String name;

    /**
     * A plain number as text.
     */
    @SerializedName("price")
    @Expose
    public String price;

    @SerializedName("picture")
    @Expose
    public String picture;

    @SerializedName("element_type")
    @Expose
    public String element_type;

    @SerializedName("shop_id")
    @Expose
    public String shop_id;

    public SearchingProduct() {
    }

    protected SearchingProduct(Parcel in) {
        id = in.readInt();
        name = in.readString();
        price = in.readString();
        picture = in.readString();
        element_type = in.readString();
        shop_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(picture);
        dest.writeString(element_type);
        dest.writeString(shop_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchingProduct> CREATOR = new Creator<SearchingProduct>() {
        @Override
        public SearchingProduct createFromParcel(Parcel in) {
            return new SearchingProduct(in);
        }

        @Override
        public SearchingProduct[] newArray(int size) {
            return new SearchingProduct[size];
        }
    };

    /**
     * The product as a Service, for the product detail screen.
     */
    public Service toService() {
        Service service = new Service();
        service.setId(id);
        service.setName(name);
        service.setPrice(price);
        service.setPicture(picture);
        return service;
    }
}
