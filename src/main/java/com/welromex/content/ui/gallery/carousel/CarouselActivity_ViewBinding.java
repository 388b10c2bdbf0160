/*
 * Binds CarouselActivity's carousel view for ButterKnife. The one-argument constructor searches
 * the activity's decor view, and the lookup fails if R.id.carouselView is missing or is not a
 * CarouselView.
 */
package com.welromex.content.ui.gallery.carousel;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.carousel.CarouselView;
import com.welromex.nailsandspa.R;

public class CarouselActivity_ViewBinding implements Unbinder {
  private CarouselActivity target;

  @UiThread
  public CarouselActivity_ViewBinding(CarouselActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarouselActivity_ViewBinding(CarouselActivity target, View source) {
    this.target = target;

    target.mCarouselView = Utils.findRequiredViewAsType(source, R.id.carouselView, "field 'mCarouselView'", CarouselView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarouselActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field means a second unbind call throws instead of repeating
    // silently.
    this.target = null;

    target.mCarouselView = null;
  }
}
