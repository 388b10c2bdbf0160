/*
 * Watches every touch the RecyclerView sees before its rows get it, and turns a completed single
 * tap into an onItemClick call with the row under the finger and its adapter position. A
 * GestureDetector decides what counts as a tap. The interceptor always returns false, so it never
 * takes over the gesture and the rows still get scrolling and their own clicks.
 */
package com.welromex.content.gallery;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap on a row of a RecyclerView with the row's view and adapter position. Touches still
 * reach the rows.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent report the finger-up of a tap,
                // which onInterceptTouchEvent reads as a click.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
        boolean tapped = mGestureDetector.onTouchEvent(e);
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (tapped && child != null && mListener != null) {
            int position = view.getChildAdapterPosition(child);
            // NO_POSITION occurs while a row is being removed or the adapter is changing; such
            // taps are dropped.
            if (position != RecyclerView.NO_POSITION) mListener.onItemClick(child, position);
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
