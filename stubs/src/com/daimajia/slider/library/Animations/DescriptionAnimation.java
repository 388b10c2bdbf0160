// Stand-in for com.daimajia.slider.library.Animations.DescriptionAnimation (see
// SliderTypes.BaseSliderView for why the slider is a stand-in): hides a slide's description bar
// while the slide comes in, then slides the bar up into place.
package com.daimajia.slider.library.Animations;

import android.view.View;

import com.daimajia.slider.library.SliderTypes.TextSliderView;

public class DescriptionAnimation implements BaseAnimationInterface {

    private static final long DURATION_MILLIS = 400;

    @Override
    public void onPrepareNextItemShowInScreen(View next) {
        View description = next.findViewWithTag(TextSliderView.DESCRIPTION_TAG);
        if (description != null) description.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onNextItemAppear(View view) {
        View description = view.findViewWithTag(TextSliderView.DESCRIPTION_TAG);
        if (description == null) return;
        description.setVisibility(View.VISIBLE);
        description.setTranslationY(description.getHeight());
        description.setAlpha(0f);
        description.animate().translationY(0).alpha(1f).setDuration(DURATION_MILLIS).start();
    }
}
