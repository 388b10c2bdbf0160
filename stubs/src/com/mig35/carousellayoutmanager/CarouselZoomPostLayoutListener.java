// Stand-in for the unserved com.mig35.carousellayoutmanager (CarouselZoomPostLayoutListener): shrinks
// and fades each carousel child the farther it is from the centre item, and pulls it towards the
// centre by half of what it lost in size.
package com.mig35.carousellayoutmanager;

import android.view.View;

public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {

    @Override
    public void transformChild(View child, float itemPositionToCenterDiff, int orientation) {
        float distance = Math.abs(itemPositionToCenterDiff);
        float scale = 1f / (1f + 0.4f * distance);
        float size = orientation == CarouselLayoutManager.HORIZONTAL ? child.getMeasuredWidth() : child.getMeasuredHeight();
        float pull = Math.signum(itemPositionToCenterDiff) * size * (1f - scale) * 0.5f;
        child.setScaleX(scale);
        child.setScaleY(scale);
        child.setTranslationX(orientation == CarouselLayoutManager.HORIZONTAL ? -pull : 0f);
        child.setTranslationY(orientation == CarouselLayoutManager.HORIZONTAL ? 0f : -pull);
        child.setAlpha(Math.max(0.3f, 1f - distance * 0.25f));
    }
}
