package com.welromex.content.ui.bigdatatrace.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.Utilities.Utils;

import java.util.List;

/**
 * A farming contract of the user (getContractByUser), passed to CreateContractActivity as a
 * Parcelable. Dates are "yyyy-MM-dd".
 */
public class Contract implements Parcelable {

    @SerializedName("id")
    public int id;

    @SerializedName("code")
    public String code;

    @SerializedName("start_date")
    public String start_date;

    @SerializedName("end_date")
    public String end_date;

    /**
     * A plain number as text; "0" means the value is not fixed yet.
     */
    @SerializedName("contract_value")
    public String contract_value = "0";

    public Contract() {
    }

    protected Contract(Parcel in) {
        id = in.readInt();
        code = in.readString();
        start_date = in.readString();
        end_date = in.readString();
        contract_value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(code);
        dest.writeString(start_date);
        dest.writeString(end_date);
        dest.writeString(contract_value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Contract> CREATOR = new Creator<Contract>() {
        @Override
        public Contract createFromParcel(Parcel in) {
            return new Contract(in);
        }

        @Override
        public Contract[] newArray(int size) {
            return new Contract[size];
        }
    };

    /**
     * The value with digit grouping; text that is not a number is returned as it is.
     */
    public String getContractValueFormated() {
        try {
            return Utils.formatNumber(Double.parseDouble(contract_value));
        } catch (NumberFormatException | NullPointerException e) {
            return contract_value;
        }
    }

    /**
     * The text the contract suggestions show and filter on.
     */
    @Override
    public String toString() {
        return code == null ? "" : code;
    }

    public static class Response {

        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<Contract> data;
    }
}
