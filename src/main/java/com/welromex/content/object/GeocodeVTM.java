package com.welromex.content.object;

import com.welromex.content.object.maps.google.GeocodeGoogle;

/**
 * Answer of the app server's own geocoding (geocodeAddress, geocodeLatLng). It answers in the
 * same form as Google's geocoding, so the address and position are read the same way.
 */
public class GeocodeVTM extends GeocodeGoogle {
}
