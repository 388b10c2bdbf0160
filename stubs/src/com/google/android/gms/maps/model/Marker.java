// Stand-in for the Google Play services maps API: a marker on a GoogleMap. It keeps its state; showing
// or hiding its info window and removing it are handed to the map that holds it.
package com.google.android.gms.maps.model;

public final class Marker {

    private final ShapeOwner owner;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private Object tag;
    private boolean infoWindowShown;
    private boolean removed;

    /** Made by the stand-in GoogleMap in addMarker. */
    public Marker(MarkerOptions options, ShapeOwner owner) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("Marker position must be set");
        }
        this.owner = owner;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        if (!removed) {
            owner.onShowInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        owner.onHideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Set by the map holding this marker. */
    public void setInfoWindowShown(boolean shown) {
        infoWindowShown = shown;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            owner.onRemove(this);
        }
    }
}
