package com.welromex.content.shared;

import android.view.MotionEvent;
import android.view.View;

import com.welromex.content.ui.fragment.StartUpFragment;

/**
 * Touch listener that tells which way the last gesture on a view went: left to right, right to
 * left, top to bottom or bottom to top, or None for a tap. It never consumes the touch, so a list's
 * item click still fires and can ask swipeDetected() and getAction(). While a horizontal swipe is
 * under way the start-up screen (when one is set) stops scrolling, so it does not steal the
 * gesture.
 */
public class SwipeDetector implements View.OnTouchListener {

    public enum Action {
        LR, // left to right
        RL, // right to left
        TB, // top to bottom
        BT, // bottom to top
        None
    }

    private static final int MIN_DISTANCE_DP = 40;

    private float mDownX, mDownY;
    private Action mSwipeDetected = Action.None;
    private StartUpFragment mStartUpFragment;

    public void setStartUpFragment(StartUpFragment startUpFragment) {
        mStartUpFragment = startUpFragment;
    }

    public boolean swipeDetected() {
        return mSwipeDetected != Action.None;
    }

    public Action getAction() {
        return mSwipeDetected;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float minDistance = MIN_DISTANCE_DP * v.getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mSwipeDetected = Action.None;
                return false;
            case MotionEvent.ACTION_MOVE: {
                float deltaX = event.getX() - mDownX;
                float deltaY = event.getY() - mDownY;
                if (Math.abs(deltaX) > minDistance / 2 && Math.abs(deltaX) > Math.abs(deltaY)) {
                    setStartUpScrolling(false);
                }
                return false;
            }
            case MotionEvent.ACTION_UP: {
                setStartUpScrolling(true);
                float deltaX = event.getX() - mDownX;
                float deltaY = event.getY() - mDownY;
                if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                    if (Math.abs(deltaX) > minDistance) {
                        mSwipeDetected = deltaX < 0 ? Action.RL : Action.LR;
                    }
                } else if (Math.abs(deltaY) > minDistance) {
                    mSwipeDetected = deltaY < 0 ? Action.BT : Action.TB;
                }
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
                setStartUpScrolling(true);
                return false;
        }
        return false;
    }

    private void setStartUpScrolling(boolean enabled) {
        if (mStartUpFragment != null && mStartUpFragment.getView() != null) {
            mStartUpFragment.setScrollingEnabled(enabled);
        }
    }
}
