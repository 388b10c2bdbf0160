// Stand-in for the unserved com.akexorcist.googledirection (util.DirectionConverter): turns the points
// of a leg into PolylineOptions (the maps stand-in's class) with a width in dp and a colour.
package com.akexorcist.googledirection.util;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public final class DirectionConverter {

    private DirectionConverter() {
    }

    public static PolylineOptions createPolyline(Context context, ArrayList<LatLng> locationList, int width, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        PolylineOptions options = new PolylineOptions().width(width * density).color(color);
        if (locationList != null) options.addAll(locationList);
        return options;
    }
}
