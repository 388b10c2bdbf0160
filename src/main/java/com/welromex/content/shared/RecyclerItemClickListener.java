/*
 * Every touch on the list passes through onInterceptTouchEvent into one GestureDetector. A
 * completed single tap makes the detector return true there, and the row under the finger is
 * reported as a click. A long press is reported from the detector's own callback. Nothing is
 * intercepted, so onTouchEvent is never used.
 */
package com.welromex.content.shared;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps and long presses on the rows of a RecyclerView, with the row's view and adapter
 * position. Touches still reach the rows.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent answer true for the lifting
                // event of a tap, which is how a click is recognised below.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Uses the position where the press began.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    // Rows without an adapter position, such as rows being removed, are skipped.
                    if (position != RecyclerView.NO_POSITION) mListener.onLongItemClick(child, position);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
        boolean tapped = mGestureDetector.onTouchEvent(e);
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (tapped && child != null && mListener != null) {
            int position = view.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) mListener.onItemClick(child, position);
        }
        // Never intercepting keeps scrolling and the rows' own touch handling working.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
