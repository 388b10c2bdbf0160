package com.welromex.content.ui.customview.viewpagertransformers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Page change that folds pages like an accordion: the leaving page shrinks horizontally towards
 * its outer edge while the coming page unfolds from the opposite edge.
 */
public class AccordionTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setScaleX(1f);
            page.setPivotX(0f);
            return;
        }
        page.setPivotX(position < 0 ? 0f : page.getWidth());
        page.setScaleX(position < 0 ? 1f + position : 1f - position);
    }
}
