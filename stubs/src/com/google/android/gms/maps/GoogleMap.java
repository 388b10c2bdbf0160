// Stand-in for the Google Play services maps API: the map behind a MapView. A map is a renderer, and
// nothing is drawn here: the map keeps its state (markers, polygons, polylines, camera, map type, style,
// settings and listeners) and answers to touches on its view the way the app relies on:
// - a tap on a marker (the 40 x 48 dp box standing on its position) calls the marker-click listener; if
//   there is none or it returns false, the marker's info window is shown and the camera centres on it;
// - showing an info window asks the InfoWindowAdapter for its view (getInfoWindow, then getInfoContents;
//   without either a marker with a title gets a plain text view), measured and laid out as a renderer
//   would; a tap inside that view, which stands above the marker, calls the info-window-click listener;
// - any other tap hides the info window and calls the map-click listener with the point tapped;
// - a drag moves the camera (camera-move-started with REASON_GESTURE, then camera-idle when released).
// Camera changes made by the app take effect at once (animations are not played); camera-idle follows
// on the main thread, once per burst of changes.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.ShapeOwner;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_TERRAIN = 3;

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private static final int MARKER_WIDTH_DP = 40;
    private static final int MARKER_HEIGHT_DP = 48;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final ShapeOwner owner = new ShapeOwner() {
        @Override
        public void onRemove(Object shape) {
            if (shape == infoMarker) {
                hideInfoWindow();
            }
            markers.remove(shape);
            polygons.remove(shape);
            polylines.remove(shape);
        }

        @Override
        public void onShowInfoWindow(Marker marker) {
            showInfoWindow(marker);
        }

        @Override
        public void onHideInfoWindow(Marker marker) {
            if (marker == infoMarker) {
                hideInfoWindow();
            }
        }
    };

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MapStyleOptions mapStyle;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnCameraIdleListener cameraIdleListener;
    private Marker infoMarker;
    private View infoView;
    private boolean idlePending;
    private boolean dragging;

    GoogleMap(MapView view) {
        this.view = view;
    }

    // ---- camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), density());
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    /** Moves the camera at once; the callback, if any, then gets onFinish on the main thread. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        changeCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        if (callback != null) {
            main.post(callback::onFinish);
        }
    }

    private void changeCamera(CameraUpdate update, int reason) {
        CameraPosition next = update.apply(camera, view.getWidth(), view.getHeight(), density());
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(reason);
        }
        setCamera(next);
        scheduleIdle();
    }

    private void setCamera(CameraPosition next) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
    }

    private void scheduleIdle() {
        if (idlePending) {
            return;
        }
        idlePending = true;
        main.post(() -> {
            idlePending = false;
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        });
    }

    // ---- contents

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, owner);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, owner);
        polygons.add(polygon);
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, owner);
        polylines.add(polyline);
        return polyline;
    }

    // ---- settings

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /** Keeps the style; false (and the style unchanged) when its JSON is not an array of rules. */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style != null) {
            try {
                new JSONArray(style.getJson());
            } catch (JSONException | NullPointerException e) {
                return false;
            }
        }
        mapStyle = style;
        return true;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // ---- listeners

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    // ---- info window

    private void showInfoWindow(Marker marker) {
        hideInfoWindow();
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null && marker.getTitle() != null) {
            TextView text = new TextView(view.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            window = text;
        }
        if (window == null) {
            return;
        }
        // laid out as the renderer would before drawing it, so the view and its children have sizes
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        window.measure(unspecified, unspecified);
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        infoMarker = marker;
        infoView = window;
        marker.setInfoWindowShown(true);
    }

    private void hideInfoWindow() {
        if (infoMarker != null) {
            infoMarker.setInfoWindowShown(false);
        }
        infoMarker = null;
        infoView = null;
    }

    // ---- touches on the map view (called by MapView)

    void onTap(int x, int y) {
        Projection projection = getProjection();
        if (infoMarker != null && infoWindowRect(projection).contains(x, y)) {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(infoMarker);
            }
            return;
        }
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (markerRect(projection, marker).contains(x, y)) {
                clickMarker(marker);
                return;
            }
        }
        hideInfoWindow();
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    private void clickMarker(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        marker.showInfoWindow();
        changeCamera(CameraUpdateFactory.newLatLng(marker.getPosition()), OnCameraMoveStartedListener.REASON_API_ANIMATION);
    }

    void onDrag(float dx, float dy) {
        if (!uiSettings.areGesturesEnabled()) {
            return;
        }
        if (!dragging) {
            dragging = true;
            if (cameraMoveStartedListener != null) {
                cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
            }
        }
        Point center = new Point(Math.round(view.getWidth() / 2f - dx), Math.round(view.getHeight() / 2f - dy));
        setCamera(new CameraPosition(getProjection().fromScreenLocation(center), camera.zoom, camera.tilt, camera.bearing));
    }

    void onDragEnd() {
        if (dragging) {
            dragging = false;
            scheduleIdle();
        }
    }

    private Rect markerRect(Projection projection, Marker marker) {
        Point p = projection.toScreenLocation(marker.getPosition());
        int halfWidth = dp(MARKER_WIDTH_DP) / 2;
        return new Rect(p.x - halfWidth, p.y - dp(MARKER_HEIGHT_DP), p.x + halfWidth, p.y + 1);
    }

    private Rect infoWindowRect(Projection projection) {
        int w = infoView.getWidth();
        int h = infoView.getHeight();
        Point p = projection.toScreenLocation(infoMarker.getPosition());
        int bottom = p.y - dp(MARKER_HEIGHT_DP);
        return new Rect(p.x - w / 2, bottom - h, p.x - w / 2 + w, bottom);
    }

    private float density() {
        Context context = view.getContext();
        return context.getResources().getDisplayMetrics().density;
    }

    private int dp(int value) {
        return Math.round(value * density());
    }
}
