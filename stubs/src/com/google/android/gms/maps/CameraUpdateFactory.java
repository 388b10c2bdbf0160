// Stand-in for the Google Play services maps API: makes camera changes. Fitting bounds uses the same Web
// Mercator geometry as Projection; before the map view has a size, a bounds change only centres the camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((current, w, h, d) -> position);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate((current, w, h, d) -> new CameraPosition(target, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((current, w, h, d) -> new CameraPosition(target, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((current, w, h, d) -> new CameraPosition(current.target, zoom, current.tilt, current.bearing));
    }

    /** Fits the bounds into the map view, less padding pixels on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, w, h, d) -> fit(bounds, w, h, padding, d, current));
    }

    /** Fits the bounds into a width x height pixel box, less padding pixels on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((current, w, h, d) -> fit(bounds, width, height, padding, d, current));
    }

    private static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, float density, CameraPosition current) {
        double west = Projection.worldX(bounds.southwest.longitude);
        double east = Projection.worldX(bounds.northeast.longitude);
        if (east < west) {
            east += 1; // bounds crossing the 180th meridian
        }
        double north = Projection.worldY(bounds.northeast.latitude);
        double south = Projection.worldY(bounds.southwest.latitude);
        LatLng center = new LatLng(Projection.latitudeOf((north + south) / 2), Projection.longitudeOf((west + east) / 2));
        int w = width - 2 * padding;
        int h = height - 2 * padding;
        if (w <= 0 || h <= 0) {
            return new CameraPosition(center, current.zoom, 0, 0);
        }
        double base = Projection.worldSize(0, density);
        double zoomX = east - west > 0 ? log2(w / ((east - west) * base)) : GoogleMap.MAX_ZOOM;
        double zoomY = south - north > 0 ? log2(h / ((south - north) * base)) : GoogleMap.MAX_ZOOM;
        return new CameraPosition(center, (float) Math.min(zoomX, zoomY), 0, 0);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
