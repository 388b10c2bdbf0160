// Stand-in for the Google Play services maps API: a polyline on a GoogleMap; keeps its points, width and colour.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final ShapeOwner owner;
    private final List<LatLng> points;
    private final float width;
    private final int color;

    /** Made by the stand-in GoogleMap in addPolyline. */
    public Polyline(PolylineOptions options, ShapeOwner owner) {
        this.owner = owner;
        points = new ArrayList<>(options.getPoints());
        width = options.getWidth();
        color = options.getColor();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        owner.onRemove(this);
    }
}
