// Stand-in for com.daimajia.slider.library.Animations (BaseAnimationInterface; see
// SliderTypes.BaseSliderView for why the slider is a stand-in): what a SliderLayout does to the
// view of a slide as it comes into sight.
package com.daimajia.slider.library.Animations;

import android.view.View;

public interface BaseAnimationInterface {

    /** The slide's view starts coming into sight. */
    void onPrepareNextItemShowInScreen(View next);

    /** The slide's view is now the shown one. */
    void onNextItemAppear(View view);
}
