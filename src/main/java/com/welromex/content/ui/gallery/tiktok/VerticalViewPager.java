/*
 * A ViewPager that pages up and down instead of sideways. A page transformer repositions each page
 * vertically, and touch events have their axes swapped so the stock horizontal drag handling
 * follows vertical finger movement.
 */
package com.welromex.content.ui.gallery.tiktok;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(@NonNull Context context) {
        super(context);
        init();
    }

    public void init() {
        setPageTransformer(true, new VerticalViewPagerTransform());
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public VerticalViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private class VerticalViewPagerTransform implements PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();
            // position is the page's offset in page widths from the current page. Within [-1, 1],
            // translationX cancels the horizontal slide and translationY moves the page
            // vertically: at 0.5 it is shifted back half its width and down half its height. Pages
            // farther away are hidden.
            if (position < -1) {
                page.setAlpha(0);
            } else if (position <= 1) {
                page.setAlpha(1);
                page.setTranslationX(pageWidth * -position);
                page.setTranslationY(pageHeight * position);
            } else {
                page.setAlpha(0);
            }
        }
    }

    // Swaps the axes so the horizontal pager logic reacts to vertical swipes.
    private MotionEvent swapXY(MotionEvent evt) {
        float width = getWidth();
        float height = getHeight();
        // The swap is proportional: on a 1080x1920 view, a touch at (0, 1920) becomes (1080, 0).
        float newX = (evt.getY() / height) * width;
        float newY = (evt.getX() / width) * height;
        evt.setLocation(newX, newY);
        return evt;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The event is changed in place and still goes on to child views, so a second swap
        // restores the original coordinates, because swapping twice gives back the original x and
        // y.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
