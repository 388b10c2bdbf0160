package com.welromex.content.ui.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.welromex.nailsandspa.R;

/**
 * Touch listener for a button inside a map info window. The info window is shown as a picture, so
 * the button never gets real clicks: MapWrapperLayout passes it the touches instead, this listener
 * shows the pressed state, and a release inside the button confirms the click for the marker whose
 * window is shown. The window is redrawn so the pressed state is visible.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {

    private final View mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mPressed;

    public OnInfoWindowElemTouchListener(View view) {
        mView = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean inside = event.getX() >= 0 && event.getX() <= mView.getWidth()
                && event.getY() >= 0 && event.getY() <= mView.getHeight();
        if (inside) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startPress();
                    break;
                case MotionEvent.ACTION_UP:
                    mHandler.postDelayed(mConfirmClick, 150);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    endPress();
                    break;
            }
        } else {
            endPress();
        }
        return false;
    }

    private void startPress() {
        if (!mPressed) {
            mPressed = true;
            mHandler.removeCallbacks(mConfirmClick);
            mView.setPressed(true);
            refreshInfoWindow();
        }
    }

    private boolean endPress() {
        if (mPressed) {
            mPressed = false;
            mHandler.removeCallbacks(mConfirmClick);
            mView.setPressed(false);
            refreshInfoWindow();
            return true;
        }
        return false;
    }

    /**
     * The marker whose window holds the view: MapWrapperLayout tags the window's root with it.
     */
    private Marker findMarker() {
        View view = mView;
        while (view != null) {
            Object tag = view.getTag(R.id.info_window_marker);
            if (tag instanceof Marker) return (Marker) tag;
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return null;
    }

    private void refreshInfoWindow() {
        Marker marker = findMarker();
        if (marker != null && marker.isInfoWindowShown()) marker.showInfoWindow();
    }

    private final Runnable mConfirmClick = new Runnable() {
        @Override
        public void run() {
            if (endPress()) {
                onClickConfirmed(mView, findMarker());
            }
        }
    };

    protected abstract void onClickConfirmed(View v, Marker marker);
}
