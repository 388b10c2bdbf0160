// Stand-in for the Google Play services maps API: a circle on a GoogleMap. The app only declares fields of
// this type and never adds one.
package com.google.android.gms.maps.model;

public final class Circle {

    private Circle() {
    }
}
