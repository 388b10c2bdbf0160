// Stand-in for the unserved com.akexorcist.googledirection (model.Leg): one leg of a route, read from
// the JSON's "start_location", "end_location" and "steps" (each step with its own start and end and
// an encoded "polyline"). getDirectionPoint() gives the points along the leg.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Leg {

    @SerializedName("start_location")
    public Coordination startLocation;

    @SerializedName("end_location")
    public Coordination endLocation;

    @SerializedName("steps")
    public List<Step> stepList;

    /**
     * The points of the leg: each step's decoded polyline (or, lacking one, its start and end), or,
     * for a leg without steps, its start and end location.
     */
    public ArrayList<LatLng> getDirectionPoint() {
        ArrayList<LatLng> points = new ArrayList<>();
        if (stepList != null && !stepList.isEmpty()) {
            for (Step step : stepList) {
                if (step.polyline != null && step.polyline.points != null && !step.polyline.points.isEmpty()) {
                    addAll(points, decode(step.polyline.points));
                } else {
                    add(points, step.startLocation);
                    add(points, step.endLocation);
                }
            }
        } else {
            add(points, startLocation);
            add(points, endLocation);
        }
        return points;
    }

    private static void add(List<LatLng> points, Coordination location) {
        if (location == null) return;
        addAll(points, java.util.Collections.singletonList(new LatLng(location.latitude, location.longitude)));
    }

    /** Appends the points, leaving out one that repeats the last point already there. */
    private static void addAll(List<LatLng> points, List<LatLng> more) {
        for (LatLng point : more) {
            if (points.isEmpty() || !points.get(points.size() - 1).equals(point)) points.add(point);
        }
    }

    /**
     * Decodes an encoded polyline: per point, the latitude and longitude differences from the previous
     * point in 1e-5 degrees, zig-zag signed, in 5-bit groups offset by 63 with 0x20 marking "more".
     */
    static List<LatLng> decode(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] latResult = readValue(encoded, index);
            index = latResult[1];
            if (index > encoded.length()) break;
            int[] lngResult = readValue(encoded, index);
            index = lngResult[1];
            lat += latResult[0];
            lng += lngResult[0];
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }

    /** One signed value starting at index; returns {value, index after it}. */
    private static int[] readValue(String encoded, int index) {
        int result = 0;
        int shift = 0;
        int chunk;
        do {
            if (index >= encoded.length()) return new int[]{0, encoded.length() + 1};
            chunk = encoded.charAt(index++) - 63;
            result |= (chunk & 0x1f) << shift;
            shift += 5;
        } while (chunk >= 0x20);
        int value = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
        return new int[]{value, index};
    }

    public static class Coordination {
        @SerializedName("lat")
        public double latitude;

        @SerializedName("lng")
        public double longitude;
    }

    public static class Step {
        @SerializedName("start_location")
        public Coordination startLocation;

        @SerializedName("end_location")
        public Coordination endLocation;

        @SerializedName("polyline")
        public EncodedPolyline polyline;
    }

    public static class EncodedPolyline {
        @SerializedName("points")
        public String points;
    }
}
