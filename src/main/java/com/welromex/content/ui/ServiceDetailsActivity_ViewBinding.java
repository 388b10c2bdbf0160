/*
 * Looks up each view the service detail screen needs inside a root view, stores it in the
 * activity's fields and attaches debounced click listeners that call the activity's handlers. The
 * constructor does all the binding in one pass, and unbind() is the only way back: it clears the
 * activity fields, detaches the listeners and drops the held views. The five View fields keep the
 * clickable views so that unbind can still reach them after the activity fields are nulled. Two of
 * those views, btn_buy_now and btn_cancel, have no activity field at all.
 */
package com.welromex.content.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.welromex.nailsandspa.R;

/**
 * Assigns the service detail views from source and wires the image, the order form buttons and the
 * cart/buy-now buttons to their handlers. unbind() reverses both.
 */
public class ServiceDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind. A null value here marks the binding as already
   * cleared.
   */
  private ServiceDetailsActivity target;

  private View imageViewView;

  private View buyNowButtonView;

  private View addToCartImageButtonView;

  private View btnBuyNowView;

  private View btnCancelView;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set when
   * this runs; otherwise the required lookups throw.
   */
  public ServiceDetailsActivity_ViewBinding(ServiceDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ServiceDetailsActivity_ViewBinding(final ServiceDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source. The description string only feeds
    // that error message.
    view = Utils.findRequiredView(source, R.id.imageView, "field 'mImageView' and method 'showImageDetail'");
    target.mImageView = Utils.castView(view, R.id.imageView, "field 'mImageView'", ImageView.class);
    imageViewView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession after a handled
    // one, so a double tap does not run showImageDetail twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showImageDetail(p0);
      }
    });
    target.mPicturesSliderLayout = Utils.findRequiredViewAsType(source, R.id.pictures_sliderLayout, "field 'mPicturesSliderLayout'", SliderLayout.class);
    target.mPagerIndicator = Utils.findRequiredViewAsType(source, R.id.custom_indicator, "field 'mPagerIndicator'", PagerIndicator.class);
    target.mContentWebView = Utils.findRequiredViewAsType(source, R.id.content_webView, "field 'mContentWebView'", WebView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mPriceTextView = Utils.findRequiredViewAsType(source, R.id.price_textView, "field 'mPriceTextView'", TextView.class);
    target.mCartView = Utils.findRequiredView(source, R.id.cart_view, "field 'mCartView'");
    target.mAddToCartView = Utils.findRequiredView(source, R.id.add_to_cart_view, "field 'mAddToCartView'");
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.buy_now_button, "field 'mBuyNowButton' and method 'addToMainCart'");
    target.mBuyNowButton = Utils.castView(view, R.id.buy_now_button, "field 'mBuyNowButton'", Button.class);
    buyNowButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addToMainCart(p0);
      }
    });
    target.mUpTextView = Utils.findRequiredViewAsType(source, R.id.up_textView, "field 'mUpTextView'", TextView.class);
    // The cart image button and the buy-now button both call addToMainCart. The clicked view
    // arrives as p0, which is the only thing that distinguishes the two clicks.
    view = Utils.findRequiredView(source, R.id.add_to_cart_imageButton, "field 'mCartImageView' and method 'addToMainCart'");
    target.mCartImageView = Utils.castView(view, R.id.add_to_cart_imageButton, "field 'mCartImageView'", ImageView.class);
    addToCartImageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addToMainCart(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_buy_now, "method 'buyNowInfo'");
    btnBuyNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyNowInfo(p0);
      }
    });
    // Cancel calls buyNowInfo, the same handler as btn_buy_now, so any difference between the two
    // buttons rests on the view passed in.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'buyNowInfo'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyNowInfo(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ServiceDetailsActivity target = this.target;
    // A second call to unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mPicturesSliderLayout = null;
    target.mPagerIndicator = null;
    target.mContentWebView = null;
    target.mNameTextView = null;
    target.mPriceTextView = null;
    target.mCartView = null;
    target.mAddToCartView = null;
    target.mScrollView = null;
    target.mBuyNowButton = null;
    target.mUpTextView = null;
    target.mCartImageView = null;

    // Listeners are detached through the stored views because the activity fields were just
    // nulled. Detaching also releases the anonymous listeners' references to the activity.
    imageViewView.setOnClickListener(null);
    imageViewView = null;
    buyNowButtonView.setOnClickListener(null);
    buyNowButtonView = null;
    addToCartImageButtonView.setOnClickListener(null);
    addToCartImageButtonView = null;
    btnBuyNowView.setOnClickListener(null);
    btnBuyNowView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
