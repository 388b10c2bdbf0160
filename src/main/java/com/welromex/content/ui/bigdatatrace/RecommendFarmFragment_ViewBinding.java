/*
 * Connects RecommendFarmFragment's fields to the views of an inflated layout and wires two buttons
 * to its methods. The constructor looks up each view by id, fails if one is missing or has the
 * wrong type, and stores it on the target. The all-farms and membership-card buttons get click
 * listeners that call showAllFarm and openMembershipCard. unbind reverses this by nulling every
 * field and detaching both listeners, and it may run only once per binding.
 */
package com.welromex.content.ui.bigdatatrace;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.content.ui.customview.StatusView;
import com.welromex.nailsandspa.R;

public class RecommendFarmFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a second call.
   */
  private RecommendFarmFragment target;

  /**
   * The button views are kept here, not only on the target, so unbind can detach their listeners.
   * The membership-card button has no target field at all.
   */
  private View allButtonView;
  private View openMembershipCardButtonView;

  public RecommendFarmFragment_ViewBinding(final RecommendFarmFragment target, View source) {
    this.target = target;

    View view;
    // The quoted strings only name the field or method in the exception thrown when a view is
    // missing or has the wrong type.
    target.mLandRecyclerView = Utils.findRequiredViewAsType(source, R.id.farm_recyclerView, "field 'mLandRecyclerView'", RecyclerView.class);
    target.mMemberCardImageView = Utils.findRequiredViewAsType(source, R.id.membership_card_imageView, "field 'mMemberCardImageView'", ImageView.class);
    target.mMCLabel = Utils.findRequiredViewAsType(source, R.id.membership_card_label, "field 'mMCLabel'", TextView.class);
    target.mCustomerIdLabel = Utils.findRequiredViewAsType(source, R.id.customer_id_label, "field 'mCustomerIdLabel'", TextView.class);
    target.mCustomerIdTextView = Utils.findRequiredViewAsType(source, R.id.customer_id_textView, "field 'mCustomerIdTextView'", TextView.class);
    target.mCustomerId2dots = Utils.findRequiredViewAsType(source, R.id.customer_id_2dots, "field 'mCustomerId2dots'", TextView.class);
    target.mMyPointsTextView = Utils.findRequiredViewAsType(source, R.id.my_points_textView, "field 'mMyPointsTextView'", TextView.class);
    target.mMyPointLabel = Utils.findRequiredViewAsType(source, R.id.my_point_label, "field 'mMyPointLabel'", TextView.class);
    target.mMyPoint2dots = Utils.findRequiredViewAsType(source, R.id.my_point_2dots, "field 'mMyPoint2dots'", TextView.class);
    target.mLoyaltyView = Utils.findRequiredView(source, R.id.loyalty_view, "field 'mLoyaltyView'");
    // The all button is both a field and a click target, so it is found once as a plain View and
    // then cast for the field.
    view = Utils.findRequiredView(source, R.id.all_button, "field 'mAllButton' and method 'showAllFarm'");
    target.mAllButton = Utils.castView(view, R.id.all_button, "field 'mAllButton'", Button.class);
    allButtonView = view;
    // DebouncingOnClickListener ignores clicks that follow an accepted one too quickly, so a rapid
    // double tap calls showAllFarm once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAllFarm();
      }
    });
    target.mStatusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'mStatusView'", StatusView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.openMembershipCard_button, "method 'openMembershipCard'");
    openMembershipCardButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMembershipCard();
      }
    });
  }

  @Override
  public void unbind() {
    RecommendFarmFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLandRecyclerView = null;
    target.mMemberCardImageView = null;
    target.mMCLabel = null;
    target.mCustomerIdLabel = null;
    target.mCustomerIdTextView = null;
    target.mCustomerId2dots = null;
    target.mMyPointsTextView = null;
    target.mMyPointLabel = null;
    target.mMyPoint2dots = null;
    target.mLoyaltyView = null;
    target.mAllButton = null;
    target.mStatusView = null;
    target.mSwipeRefreshLayout = null;

    // Detaching the listeners drops their references to the target fragment, in addition to
    // nulling its fields.
    allButtonView.setOnClickListener(null);
    allButtonView = null;
    openMembershipCardButtonView.setOnClickListener(null);
    openMembershipCardButtonView = null;
  }
}
