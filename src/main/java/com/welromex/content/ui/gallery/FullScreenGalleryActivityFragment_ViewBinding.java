/*
 * Binds the fragment's slider layout and pager indicator by id from the given root view, writing
 * straight into its package-visible fields. unbind clears both fields and can run only once.
 */
package com.welromex.content.ui.gallery;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.welromex.nailsandspa.R;

public class FullScreenGalleryActivityFragment_ViewBinding implements Unbinder {
  private FullScreenGalleryActivityFragment target;

  public FullScreenGalleryActivityFragment_ViewBinding(FullScreenGalleryActivityFragment target,
      View source) {
    this.target = target;

    // A missing view or a wrong view type makes this throw, naming the field in the message.
    target.mSliderLayout = Utils.findRequiredViewAsType(source, R.id.pictures_sliderLayout, "field 'mSliderLayout'", SliderLayout.class);
    target.mPagerIndicator = Utils.findRequiredViewAsType(source, R.id.custom_indicator, "field 'mPagerIndicator'", PagerIndicator.class);
  }

  @Override
  public void unbind() {
    FullScreenGalleryActivityFragment target = this.target;
    // A second unbind throws, because the target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSliderLayout = null;
    target.mPagerIndicator = null;
  }
}
