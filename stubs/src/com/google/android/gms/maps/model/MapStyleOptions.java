// Stand-in for the Google Play services maps API: a map style, kept as its JSON text (an array of style
// rules). Nothing is drawn with it.
package com.google.android.gms.maps.model;

public final class MapStyleOptions {

    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
