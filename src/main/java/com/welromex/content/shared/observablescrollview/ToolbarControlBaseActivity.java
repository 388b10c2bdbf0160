/*
 * Only the end of a touch moves the toolbar: onScrollChanged and onDownMotionEvent do nothing, and
 * onUpOrCancelMotionEvent picks a target translation that moveToolbar animates over 200 ms. The
 * toolbar is hidden by translating it up by its own height and shown again at translation 0.
 */
package com.welromex.content.shared.observablescrollview;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.welromex.nailsandspa.R;

/**
 * A screen with a toolbar (id toolbar) above one scrollable view: scrolling the content up slides
 * the toolbar away, scrolling down brings it back. The subclass names its layout and builds the
 * scrollable.
 */
public abstract class ToolbarControlBaseActivity<S extends Scrollable> extends AppCompatActivity implements ObservableScrollViewCallbacks {

    private View mToolbar;
    private S mScrollable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById and createScrollable, so that both find their
        // views in the subclass's layout.
        setContentView(getLayoutResId());
        mToolbar = findViewById(R.id.toolbar);
        mScrollable = createScrollable();
    }

    protected abstract int getLayoutResId();

    protected abstract S createScrollable();

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        if (mToolbar == null) return;
        if (scrollState == ScrollState.UP) {
            // Hides only once the content has scrolled past the toolbar's height: with a 56-pixel
            // toolbar, an upward release at scrollY 40 leaves it in place, while at scrollY 120 it
            // slides to -56.
            if (mScrollable != null && mScrollable.getCurrentScrollY() > mToolbar.getHeight()) {
                moveToolbar(-mToolbar.getHeight());
            }
        } else if (scrollState == ScrollState.DOWN) {
            // A downward release always shows the toolbar, whatever the scroll position.
            moveToolbar(0);
        }
    }

    private void moveToolbar(float toTranslationY) {
        // Returns early when the toolbar is already at the target, so a repeated release does not
        // restart the animation.
        if (mToolbar.getTranslationY() == toTranslationY) return;
        // Cancels a running slide so that a reversed direction starts from the current
        // translation.
        mToolbar.animate().cancel();
        mToolbar.animate().translationY(toTranslationY).setDuration(200).start();
    }
}
