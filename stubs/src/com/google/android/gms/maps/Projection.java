// Stand-in for the Google Play services maps API: converts between points on Earth and pixels on the map
// view, for the camera at the time the projection was taken. Web Mercator, as on the real map: the world
// is 256 dp wide at zoom 0 and doubles with each zoom level; tilt and bearing are not applied.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double worldSize;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.worldSize = worldSize(camera.zoom, density);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = (worldX(location.longitude) - worldX(camera.target.longitude)) * worldSize;
        // the copy of the world nearest to the camera
        if (dx > worldSize / 2) {
            dx -= worldSize;
        } else if (dx < -worldSize / 2) {
            dx += worldSize;
        }
        double dy = (worldY(location.latitude) - worldY(camera.target.latitude)) * worldSize;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = worldX(camera.target.longitude) + (point.x - width / 2.0) / worldSize;
        double y = worldY(camera.target.latitude) + (point.y - height / 2.0) / worldSize;
        return new LatLng(latitudeOf(y), longitudeOf(x));
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    /** Longitude as a fraction of the world's width, 0 at 180 W. */
    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude as a fraction of the world's height, 0 at the top (about 85 N). */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitudeOf(double worldX) {
        return worldX * 360.0 - 180.0;
    }

    static double latitudeOf(double worldY) {
        return 90.0 - Math.toDegrees(2 * Math.atan(Math.exp((worldY - 0.5) * 2 * Math.PI)));
    }
}
