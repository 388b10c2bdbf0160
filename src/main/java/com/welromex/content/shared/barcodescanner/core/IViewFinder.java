package com.welromex.content.shared.barcodescanner.core;

import android.graphics.Rect;

/**
 * The frame drawn over a scanner's camera preview; codes are read inside its framing rectangle.
 */
public interface IViewFinder {

    /**
     * Recomputes the framing rectangle for the current size and redraws.
     */
    void setupViewFinder();

    /**
     * The area, in the view's coordinates, where codes are read; null before the view has a size.
     */
    Rect getFramingRect();

    int getWidth();

    int getHeight();
}
