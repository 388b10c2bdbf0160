/*
 * Parses getListPolygon into polygons, each an id and its list of corner points, and turns each
 * point into a Maps LatLng.
 */
package com.welromex.content.object;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Areas of the company drawn on the map (getListPolygon): each Data is one polygon.
 */
public class ListPolygon {
    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public List<Data> data;

    public static class Data {
        @SerializedName("id")
        public int id;

        @SerializedName("coords")
        public List<Coords> coords;
    }

    public static class Coords {
        @SerializedName("lat")
        public double lat;

        @SerializedName("lng")
        public double lng;

        /**
         * Builds a new LatLng on every call, so a polygon's path comes from mapping coords in the
         * order they were received.
         */
        public LatLng getLatlng() {
            return new LatLng(lat, lng);
        }
    }
}
