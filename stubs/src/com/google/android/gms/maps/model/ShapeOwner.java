// Stand-in for the Google Play services maps API (internal part): what a marker or shape tells the
// GoogleMap that holds it. Not called by the app.
package com.google.android.gms.maps.model;

public interface ShapeOwner {

    void onRemove(Object shape);

    void onShowInfoWindow(Marker marker);

    void onHideInfoWindow(Marker marker);
}
