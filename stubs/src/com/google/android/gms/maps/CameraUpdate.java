// Stand-in for the Google Play services maps API: a change of camera, made by CameraUpdateFactory and
// applied by GoogleMap.moveCamera / animateCamera to the camera of the moment.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Change {
        /** The new camera, given the current one and the map view's size in pixels and its density. */
        CameraPosition apply(CameraPosition current, int width, int height, float density);
    }

    private final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }

    CameraPosition apply(CameraPosition current, int width, int height, float density) {
        return change.apply(current, width, height, density);
    }
}
