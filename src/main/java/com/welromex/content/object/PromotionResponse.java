/*
 * Envelope for the promotion list and its style settings. Each Promotion sorts by its order
 * string, read as a number.
 */
package com.welromex.content.object;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PromotionResponse {
    @SerializedName("data")
    public List<Promotion> promotions = new ArrayList<>();

    @SerializedName("promotion_large_style")
    public String promotion_large_style;

    @SerializedName("showing_style")
    public String showing_style;


    @SerializedName("success")
    public boolean success;
    public static class Promotion implements Comparable<Promotion>, Serializable {

        public static int TYPE_LARGE=1;
        public static int TYPE_MEDIUM=2;
        public static int TYPE_SMALL=3;
        @SerializedName("order")
        public String order;

        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("description")
        public String description;

        @SerializedName("picture")
        public String picture;

        @SerializedName("type")
        public int type;

        @SerializedName("app_id")
        public String app_id;

        @SerializedName("start_date")
        public String start_date;

        @SerializedName("expired_date")
        public String expired_date;

        @SerializedName("created")
        public String created;

        @SerializedName("modified")
        public String modified;

        @SerializedName("is_active")
        public String is_active;

        public double getOrder(){

            // Missing, empty and non-numeric order values all become 0, so they sort together with
            // an explicit "0".
            if (TextUtils.isEmpty(order)){
                return 0;
            }
            try {
                return Double.parseDouble(order);
            } catch (Exception e){
            }
            return 0 ;
        }

        @Override
        public int compareTo(Promotion other) {
            // Ascending by numeric order: "2.5" sorts after "abc", which counts as 0, and before
            // "10".
            return Double.compare(this.getOrder(),other.getOrder());
        }
    }
}
