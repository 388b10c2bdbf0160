/*
 * A FrameLayout that inflates the shared carousel panel layout into itself when it is constructed.
 */
package com.welromex.content.ui.gallery.carousel.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welromex.nailsandspa.R;

class BasePanel extends FrameLayout {
    ViewGroup mPanelContainer;

    BasePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPanelContainer();
    }

    private void initPanelContainer() {
        // With attachToRoot true, inflate returns this panel, so mPanelContainer refers to the
        // panel itself rather than to a separate child.
        mPanelContainer = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.carousel_base_panel, this, true);

    }
}
