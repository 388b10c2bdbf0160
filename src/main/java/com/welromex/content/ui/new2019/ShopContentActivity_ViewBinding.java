/*
 * Connects ShopContentActivity's annotated fields and click methods to the views of its layout, as
 * ButterKnife.bind(this) in onCreate requires. The constructor looks up each view by id inside the
 * source view, assigns the fields, and wraps each click handler in a debouncing listener. unbind
 * reverses this: it clears the fields and detaches the listeners, and it may run only once.
 */
package com.welromex.content.ui.new2019;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.welromex.nailsandspa.R;

public class ShopContentActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private ShopContentActivity target;

  /**
   * Views with listeners are kept so unbind can detach those listeners after the activity fields
   * are cleared.
   */
  private View foodyView;
  private View tripView;
  private View callView;
  private View bookingView;
  private View locationView;

  public ShopContentActivity_ViewBinding(ShopContentActivity target) {
    // The decor view holds the whole window, so every id in the activity's layout can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  public ShopContentActivity_ViewBinding(final ShopContentActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.mSliderPromotionsView = Utils.findRequiredViewAsType(source, R.id.pictures_sliderLayout, "field 'mSliderPromotionsView'", SliderLayout.class);
    target.mPagerIndicator = Utils.findRequiredViewAsType(source, R.id.custom_indicator, "field 'mPagerIndicator'", PagerIndicator.class);
    target.btnShowHour = Utils.findRequiredViewAsType(source, R.id.id_btn_show_hour, "field 'btnShowHour'", LinearLayout.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'statusTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.address_textView, "field 'addressTv'", TextView.class);
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.distance_textView, "field 'distanceTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_textView, "field 'priceTv'", TextView.class);
    // One lookup serves both the button field and its click handler.
    view = Utils.findRequiredView(source, R.id.b_foody, "field 'foodyButton' and method 'foody'");
    target.foodyButton = Utils.castView(view, R.id.b_foody, "field 'foodyButton'", ImageButton.class);
    foodyView = view;
    // The debouncing listener drops further clicks until its posted re-enable runs, so a fast
    // double tap does not start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.foody();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_trip, "field 'tripButton' and method 'tripadvisor'");
    target.tripButton = Utils.castView(view, R.id.b_trip, "field 'tripButton'", ImageButton.class);
    tripView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tripadvisor();
      }
    });
    // Call, booking and location get only click handlers, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.b_call, "method 'call'");
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.call();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_booking, "method 'booking'");
    bookingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.booking();
      }
    });
    view = Utils.findRequiredView(source, R.id.location_view, "method 'showDirection'");
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDirection();
      }
    });
  }

  @Override
  public void unbind() {
    ShopContentActivity target = this.target;
    // A second unbind throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSliderPromotionsView = null;
    target.mPagerIndicator = null;
    target.btnShowHour = null;
    target.nameTv = null;
    target.statusTv = null;
    target.timeTv = null;
    target.addressTv = null;
    target.distanceTv = null;
    target.priceTv = null;
    target.foodyButton = null;
    target.tripButton = null;

    foodyView.setOnClickListener(null);
    foodyView = null;
    tripView.setOnClickListener(null);
    tripView = null;
    callView.setOnClickListener(null);
    callView = null;
    bookingView.setOnClickListener(null);
    bookingView = null;
    locationView.setOnClickListener(null);
    locationView = null;
  }
}
