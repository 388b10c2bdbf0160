package com.welromex.content.ui.gallery.tiktok;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Vertical paging for a VerticalViewPager, with the page underneath growing into place: the page
 * leaving moves up and out, the page coming in rises from 90% size to full size. Pages beyond ±1
 * are hidden.
 */
public class PageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0);
            return;
        }
        page.setAlpha(1);
        // Cancels the pager's horizontal slide.
        page.setTranslationX(page.getWidth() * -position);
        if (position <= 0) {
            // The current page follows the finger up.
            page.setTranslationY(page.getHeight() * position);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // The next page stays in place under it and grows to full size.
            page.setTranslationY(0);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
