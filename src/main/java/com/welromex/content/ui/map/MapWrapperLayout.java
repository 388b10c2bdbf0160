package com.welromex.content.ui.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.welromex.nailsandspa.R;

/**
 * The layout around a map that makes the buttons of a marker's info window usable: the window is
 * shown as a picture above the marker, so each touch over the map is also handed to the window's
 * own views, moved into the window's coordinates (centred above the marker, lifted by the given
 * offset for the marker's height). The buttons then react through OnInfoWindowElemTouchListener.
 */
public class MapWrapperLayout extends RelativeLayout {

    private GoogleMap mMap;
    private int mBottomOffsetPixels;
    private Marker mMarker;
    private View mInfoWindow;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(GoogleMap map, int bottomOffsetPixels) {
        mMap = map;
        mBottomOffsetPixels = bottomOffsetPixels;
    }

    public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
        mMarker = marker;
        mInfoWindow = infoWindow;
        if (infoWindow != null) infoWindow.setTag(R.id.info_window_marker, marker);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        if (mMarker != null && mMarker.isInfoWindowShown() && mMap != null && mInfoWindow != null) {
            Point point = mMap.getProjection().toScreenLocation(mMarker.getPosition());
            MotionEvent copy = MotionEvent.obtain(ev);
            copy.offsetLocation(-point.x + (mInfoWindow.getWidth() / 2f),
                    -point.y + mInfoWindow.getHeight() + mBottomOffsetPixels);
            handled = mInfoWindow.dispatchTouchEvent(copy);
            copy.recycle();
        }
        return handled || super.dispatchTouchEvent(ev);
    }
}
