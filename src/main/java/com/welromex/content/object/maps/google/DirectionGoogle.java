package com.welromex.content.object.maps.google;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of a directions request: status "OK" and the routes, each a list of legs with their
 * distance (text such as "2.3 km", value in metres).
 */
public class DirectionGoogle {
    @SerializedName("status")
    public String status;

    @SerializedName("routes")
    public List<Route> routes;

    public static class Route {
        @SerializedName("legs")
        public List<Leg> legs;
    }

    public static class Leg {
        @SerializedName("distance")
        public Distance distance;
    }

    public static class Distance {
        @SerializedName("text")
        public String text;

        @SerializedName("value")
        public int value;
    }
}
