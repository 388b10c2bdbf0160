/*
 * Connects StartUpFragment's view fields to the views of its layout, adds a click handler on the
 * membership card image, and undoes all of it on unbind. The constructor looks up each id in
 * source, and a missing view or a view of the wrong type throws with the quoted field name in the
 * message. unbind works once per instance: it clears every field set here, detaches the click
 * listener, and a second call throws IllegalStateException.
 */
package com.welromex.content.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.content.shared.LockableScrollView;
import com.welromex.nailsandspa.R;

public class StartUpFragment_ViewBinding implements Unbinder {
  private StartUpFragment target;

  /**
   * Holds the clickable view so unbind can remove its listener from the same view.
   */
  private View view7f0b0285;

  public StartUpFragment_ViewBinding(final StartUpFragment target, View source) {
    this.target = target;

    View view;
    target.mStartUpView = Utils.findRequiredView(source, R.id.startup_view, "field 'mStartUpView'");
    target.mGalleryView = Utils.findRequiredView(source, R.id.gallery_view, "field 'mGalleryView'");
    target.mCustomerIdTextView = Utils.findRequiredViewAsType(source, R.id.customer_id_textView, "field 'mCustomerIdTextView'", TextView.class);
    target.mMyPointsTextView = Utils.findRequiredViewAsType(source, R.id.my_points_textView, "field 'mMyPointsTextView'", TextView.class);
    target.mLoyaltyView = Utils.findRequiredView(source, R.id.loyalty_view, "field 'mLoyaltyView'");
    target.mCustomerIdLabel = Utils.findRequiredViewAsType(source, R.id.customer_id_label, "field 'mCustomerIdLabel'", TextView.class);
    target.mMyPointLabel = Utils.findRequiredViewAsType(source, R.id.my_point_label, "field 'mMyPointLabel'", TextView.class);
    target.mCustomerId2dots = Utils.findRequiredViewAsType(source, R.id.customer_id_2dots, "field 'mCustomerId2dots'", TextView.class);
    target.mMyPoint2dots = Utils.findRequiredViewAsType(source, R.id.my_point_2dots, "field 'mMyPoint2dots'", TextView.class);
    target.mMCLabel = Utils.findRequiredViewAsType(source, R.id.membership_card_label, "field 'mMCLabel'", TextView.class);
    // One lookup serves both the field and the click handler, so the error message names both.
    view = Utils.findRequiredView(source, R.id.membership_card_imageView, "field 'mMemberCardImageView' and method 'openMembershipCard'");
    target.mMemberCardImageView = Utils.castView(view, R.id.membership_card_imageView, "field 'mMemberCardImageView'", ImageView.class);
    view7f0b0285 = view;
    // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so a double
    // tap calls openMembershipCard once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMembershipCard();
      }
    });
    target.mMainScrollView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'mMainScrollView'", LockableScrollView.class);
  }

  @Override
  public void unbind() {
    StartUpFragment target = this.target;
    // Because target is cleared right after this check, any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStartUpView = null;
    target.mGalleryView = null;
    target.mCustomerIdTextView = null;
    target.mMyPointsTextView = null;
    target.mLoyaltyView = null;
    target.mCustomerIdLabel = null;
    target.mMyPointLabel = null;
    target.mCustomerId2dots = null;
    target.mMyPoint2dots = null;
    target.mMCLabel = null;
    target.mMemberCardImageView = null;
    target.mMainScrollView = null;

    // Without this, the view would keep calling openMembershipCard on a fragment whose bound
    // fields are now null.
    view7f0b0285.setOnClickListener(null);
    view7f0b0285 = null;
  }
}
