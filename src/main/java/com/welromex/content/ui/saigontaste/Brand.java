package com.welromex.content.ui.saigontaste;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.object.Shop;
import com.welromex.content.object.Trading;

import java.util.List;

/**
 * A brand that groups several shops (getListBrand). Its id, name, address and picture come
 * from Trading. Passed to other screens as a Parcelable.
 */
public class Brand extends Trading implements Parcelable {

    @SerializedName("shop_quantity")
    public int shop_quantity;

    public Brand() {
    }

    /**
     * The Trading part comes first, as written by super.writeToParcel.
     */
    protected Brand(Parcel in) {
        super(in);
        shop_quantity = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(shop_quantity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel in) {
            return new Brand(in);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };

    public static class Response {

        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<Brand> data;

        /**
         * Shops that belong to no brand.
         */
        @SerializedName("other_shops")
        public List<Shop> other_shops;
    }
}
