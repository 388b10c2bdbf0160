/*
 * Binds the home fragment's view fields to views found under a root view, attaches click handlers,
 * and later undoes both. The constructor looks up each required view by id, casts it when the
 * field needs a specific type, and assigns it to the fragment. Views that get click handlers are
 * also kept in this object's own fields so that unbind can detach their listeners. The sign-in
 * text, sign-up text and login image all call moveSignIn, and both language images call
 * clickLanguageList. unbind works once per binding; a second call throws.
 */
package com.welromex.content.ui.saigontaste.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.welromex.nailsandspa.R;

public class HomeSaigonTasteFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null here marks the binding as already released.
   */
  private HomeSaigonTasteFragment target;

  /**
   * Each of these view fields holds a clickable view captured in the constructor, kept only so
   * unbind can remove its click listener.
   */
  private View view7f0908c3;

  private View view7f0905ea;

  private View view7f090281;

  private View view7f090531;

  private View view7f0908c4;

  private View view7f090532;

  private View view7f0905a2;

  /**
   * Every lookup is required: if an id is missing under source, the Butterknife lookup throws an
   * exception that quotes the description string, so the layout must contain all of these views.
   */
  public HomeSaigonTasteFragment_ViewBinding(final HomeSaigonTasteFragment target, View source) {
    this.target = target;

    // Scratch local reused for each view that needs both a field and a click handler, so the same
    // instance is cast into the field and given the listener.
    View view;
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", NestedScrollView.class);
    target.mLoginView = Utils.findRequiredView(source, R.id.login_view, "field 'mLoginView'");
    target.mWelcomeTextView = Utils.findRequiredViewAsType(source, R.id.welcome_textView, "field 'mWelcomeTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sign_in_textView, "field 'mSignInTextView' and method 'moveSignIn'");
    target.mSignInTextView = Utils.castView(view, R.id.sign_in_textView, "field 'mSignInTextView'", TextView.class);
    view7f0908c3 = view;
    // The debouncing listener drops repeat taps that arrive in quick succession, so a double tap
    // starts moveSignIn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveSignIn(p0);
      }
    });
    target.mOrTextView = Utils.findRequiredViewAsType(source, R.id.or_textView, "field 'mOrTextView'", TextView.class);
    // Sign-up goes to the same moveSignIn as sign-in; the tapped view is passed in, so the handler
    // receives which of the two was pressed.
    view = Utils.findRequiredView(source, R.id.sign_up_textView, "field 'mSignUpTextView' and method 'moveSignIn'");
    target.mSignUpTextView = Utils.castView(view, R.id.sign_up_textView, "field 'mSignUpTextView'", TextView.class);
    view7f0908c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveSignIn(p0);
      }
    });
    target.mSignInHintTextView = Utils.findRequiredViewAsType(source, R.id.sign_in_hint_textView, "field 'mSignInHintTextView'", TextView.class);
    // Stored as a plain View with no cast, because the field only needs click handling and
    // visibility.
    view = Utils.findRequiredView(source, R.id.customer_view, "field 'mCustomerView' and method 'moveToProfile'");
    target.mCustomerView = view;
    view7f090281 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToProfile();
      }
    });
    target.mAvatarImageView = Utils.findRequiredViewAsType(source, R.id.avatar_imageView, "field 'mAvatarImageView'", ImageView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mCustomerIdTextView = Utils.findRequiredViewAsType(source, R.id.customer_id_textView, "field 'mCustomerIdTextView'", TextView.class);
    target.mPointTextView = Utils.findRequiredViewAsType(source, R.id.total_point_textView, "field 'mPointTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.member_card_imageView, "field 'mCardImageView' and method 'viewMemberCard'");
    target.mCardImageView = Utils.castView(view, R.id.member_card_imageView, "field 'mCardImageView'", ImageView.class);
    view7f0905ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewMemberCard();
      }
    });
    view = Utils.findRequiredView(source, R.id.language_imageView, "field 'mLanguageImageView' and method 'clickLanguageList'");
    target.mLanguageImageView = Utils.castView(view, R.id.language_imageView, "field 'mLanguageImageView'", ImageView.class);
    view7f090532 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLanguageList();
      }
    });
    // The second language image shares clickLanguageList with the first, so both open the same
    // language choice.
    view = Utils.findRequiredView(source, R.id.language2_imageView, "field 'mLanguage2ImageView' and method 'clickLanguageList'");
    target.mLanguage2ImageView = Utils.castView(view, R.id.language2_imageView, "field 'mLanguage2ImageView'", ImageView.class);
    view7f090531 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLanguageList();
      }
    });
    target.mPromotionView = Utils.findRequiredView(source, R.id.promotion_view, "field 'mPromotionView'");
    target.mSliderPromotionsView = Utils.findRequiredViewAsType(source, R.id.pictures_sliderLayout, "field 'mSliderPromotionsView'", SliderLayout.class);
    target.mPagerIndicator = Utils.findRequiredViewAsType(source, R.id.custom_indicator, "field 'mPagerIndicator'", PagerIndicator.class);
    target.mBrandRecyclerView = Utils.findRequiredViewAsType(source, R.id.brands_recyclerView, "field 'mBrandRecyclerView'", RecyclerView.class);
    target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
    // This view has no field on the fragment; only its click handler is bound, which is why the
    // description names just the method.
    view = Utils.findRequiredView(source, R.id.login_imageView, "method 'moveSignIn'");
    view7f0905a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveSignIn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeSaigonTasteFragment target = this.target;
    // Rejects a second unbind instead of failing later on the view fields that were already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views are released, so the null check above catches any later call.
    this.target = null;

    // Drops every view reference held by the fragment, so it keeps none of these views after
    // unbinding.
    target.mScrollView = null;
    target.mLoginView = null;
    target.mWelcomeTextView = null;
    target.mSignInTextView = null;
    target.mOrTextView = null;
    target.mSignUpTextView = null;
    target.mSignInHintTextView = null;
    target.mCustomerView = null;
    target.mAvatarImageView = null;
    target.mNameTextView = null;
    target.mCustomerIdTextView = null;
    target.mPointTextView = null;
    target.mCardImageView = null;
    target.mLanguageImageView = null;
    target.mLanguage2ImageView = null;
    target.mPromotionView = null;
    target.mSliderPromotionsView = null;
    target.mPagerIndicator = null;
    target.mBrandRecyclerView = null;
    target.mPbLoading = null;

    // The anonymous listeners capture the fragment, so removing them also drops each view's
    // reference back to it.
    view7f0908c3.setOnClickListener(null);
    view7f0908c3 = null;
    view7f0908c4.setOnClickListener(null);
    view7f0908c4 = null;
    view7f090281.setOnClickListener(null);
    view7f090281 = null;
    view7f0905ea.setOnClickListener(null);
    view7f0905ea = null;
    view7f090532.setOnClickListener(null);
    view7f090532 = null;
    view7f090531.setOnClickListener(null);
    view7f090531 = null;
    view7f0905a2.setOnClickListener(null);
    view7f0905a2 = null;
  }
}
