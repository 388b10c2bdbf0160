// Stand-in for the Google Play services maps API: called with the GoogleMap once it can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
