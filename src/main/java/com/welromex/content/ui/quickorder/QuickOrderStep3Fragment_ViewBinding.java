/*
 * Connects QuickOrderStep3Fragment to its inflated layout. The constructor looks up the views for
 * the summary, delivery fee, bargain, discount and payment choice by id and assigns them to the
 * fragment's fields. Six views get debounced click listeners that forward to the fragment's
 * handlers. A lookup throws at bind time when an id is absent or the view has an unexpected class,
 * so layout mismatches show up as soon as the fragment binds. The clickable views are remembered
 * here because unbind must detach their listeners after clearing the fragment's fields.
 */
package com.welromex.content.ui.quickorder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.content.shared.MapViewInScrollView;
import com.welromex.nailsandspa.R;

/**
 * Binds the QuickOrderStep3Fragment layout (summary, ship fee, bargain, payment) and its click
 * targets; unbind() reverses every assignment made here.
 */
public class QuickOrderStep3Fragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind, which is how a repeated unbind is
   * detected.
   */
  private QuickOrderStep3Fragment target;

  /**
   * Each of the six View fields here holds a clickable view only so unbind can clear its listener;
   * nothing else here reads them.
   */
  private View detailShipLabelView;

  private View feeShipViewView;

  private View applyButtonView;

  private View applyBargainButtonView;

  private View quoteMeButtonView;

  private View discountViewView;

  /**
   * Must be called on the UI thread, with source being a root that contains every id below. The
   * quoted strings name the field and method and appear only in the failure message.
   */
  @UiThread
  public QuickOrderStep3Fragment_ViewBinding(final QuickOrderStep3Fragment target, View source) {
    this.target = target;

    View view;
    target.mPaymentsLabel = Utils.findRequiredViewAsType(source, R.id.payments_label, "field 'mPaymentsLabel'", TextView.class);
    target.mPaymentsRadioGroup = Utils.findRequiredViewAsType(source, R.id.payments_radioGroup, "field 'mPaymentsRadioGroup'", RadioGroup.class);
    // Both fields receive RadioButton views, and their class is checked at bind time.
    target.mCODRadioGroup = Utils.findRequiredViewAsType(source, R.id.cod_radioButton, "field 'mCODRadioGroup'", RadioButton.class);
    target.mCreditRadioGroup = Utils.findRequiredViewAsType(source, R.id.credit_radioButton, "field 'mCreditRadioGroup'", RadioButton.class);
    // bottomSheet and mSeparatorView are bound as plain View, so any widget class in the layout is
    // accepted for those ids.
    target.bottomSheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'bottomSheet'");
    // The view is found untyped first so the same instance can be stored in detailShipLabelView
    // for unbind, then cast for the field.
    view = Utils.findRequiredView(source, R.id.detail_ship_label, "field 'mFeeShipDetailLabel' and method 'showBargainInput'");
    target.mFeeShipDetailLabel = Utils.castView(view, R.id.detail_ship_label, "field 'mFeeShipDetailLabel'", TextView.class);
    detailShipLabelView = view;
    // After one click is dispatched, further debounced clicks are dropped until the main thread
    // posts the reset, so rapid taps call the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBargainInput();
      }
    });
    target.mProductsLabel = Utils.findRequiredViewAsType(source, R.id.products_label, "field 'mProductsLabel'", TextView.class);
    target.mTotalLabel = Utils.findRequiredViewAsType(source, R.id.total_label, "field 'mTotalLabel'", TextView.class);
    target.mSeparatorView = Utils.findRequiredView(source, R.id.separator_view, "field 'mSeparatorView'");
    // The step 2 binding also binds total_pay_point_textView into a field of the same name; each
    // binding searches only its own source view.
    target.mTotalPayTextView = Utils.findRequiredViewAsType(source, R.id.total_pay_point_textView, "field 'mTotalPayTextView'", TextView.class);
    target.mTotalTextView = Utils.findRequiredViewAsType(source, R.id.total_textView, "field 'mTotalTextView'", TextView.class);
    target.mDetailBillListView = Utils.findRequiredViewAsType(source, R.id.detail_bill_listView, "field 'mDetailBillListView'", ListView.class);
    target.mCouponValueView = Utils.findRequiredView(source, R.id.coupons_value_view, "field 'mCouponValueView'");
    target.mCouponValueLabel = Utils.findRequiredViewAsType(source, R.id.coupons_value_label, "field 'mCouponValueLabel'", TextView.class);
    target.mCouponValueTextView = Utils.findRequiredViewAsType(source, R.id.coupons_value_textView, "field 'mCouponValueTextView'", TextView.class);
    // ViewGroup-typed fields accept any layout container for these ids; a view that is not a
    // container there throws during binding.
    target.mFeeShipDetailView = Utils.findRequiredViewAsType(source, R.id.fee_ship_detail_view, "field 'mFeeShipDetailView'", ViewGroup.class);
    target.mFeeShipDetailTextView = Utils.findRequiredViewAsType(source, R.id.fee_ship_detail_textView, "field 'mFeeShipDetailTextView'", TextView.class);
    target.mTotalPayLabel = Utils.findRequiredViewAsType(source, R.id.total_pay_label, "field 'mTotalPayLabel'", TextView.class);
    target.mAmountLabel = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_label, "field 'mAmountLabel'", TextView.class);
    target.mAmountPayTextView = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_textView, "field 'mAmountPayTextView'", TextView.class);
    // The map id must resolve to the MapViewInScrollView class; any other view class there fails
    // the class check.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapViewInScrollView.class);
    target.mFeeShipLabel = Utils.findRequiredViewAsType(source, R.id.fee_ship_label, "field 'mFeeShipLabel'", TextView.class);
    target.mFeeShipTextView = Utils.findRequiredViewAsType(source, R.id.fee_ship_textView, "field 'mFeeShipTextView'", TextView.class);
    target.mFeedShipProgressBar = Utils.findRequiredViewAsType(source, R.id.fee_ship_progressBar, "field 'mFeedShipProgressBar'", ProgressBar.class);
    // The whole fee row is clickable and calls showDetailFeeShip, separately from the detail label
    // above, which calls showBargainInput.
    view = Utils.findRequiredView(source, R.id.fee_ship_view, "field 'mFeeShipView' and method 'showDetailFeeShip'");
    target.mFeeShipView = Utils.castView(view, R.id.fee_ship_view, "field 'mFeeShipView'", ViewGroup.class);
    feeShipViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDetailFeeShip();
      }
    });
    target.mFromAddressLabel = Utils.findRequiredViewAsType(source, R.id.from_address_label, "field 'mFromAddressLabel'", TextView.class);
    target.mToAddressLabel = Utils.findRequiredViewAsType(source, R.id.to_address_label, "field 'mToAddressLabel'", TextView.class);
    target.mOtherRadioGroup = Utils.findRequiredViewAsType(source, R.id.other_radioButton, "field 'mOtherRadioGroup'", RadioButton.class);
    // The cash-advance edit text and its description get no listener here, so reading that input
    // is left to the fragment.
    target.mCashAdvanceEditText = Utils.findRequiredViewAsType(source, R.id.cash_advance_editText, "field 'mCashAdvanceEditText'", EditText.class);
    target.mCashAdvanceDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_textView, "field 'mCashAdvanceDescriptionTextView'", TextView.class);
    target.mToAddressTextView = Utils.findRequiredViewAsType(source, R.id.to_address_textView, "field 'mToAddressTextView'", TextView.class);
    target.mFromAddressTextView = Utils.findRequiredViewAsType(source, R.id.shop_address_textView, "field 'mFromAddressTextView'", TextView.class);
    target.mFromShopTextView = Utils.findRequiredViewAsType(source, R.id.shop_name_textView, "field 'mFromShopTextView'", TextView.class);
    target.mDistanceTextView = Utils.findRequiredViewAsType(source, R.id.distance_textView, "field 'mDistanceTextView'", TextView.class);
    target.mApplyLabel = Utils.findRequiredViewAsType(source, R.id.apply_label, "field 'mApplyLabel'", TextView.class);
    // The discount apply button and the bargain apply button below go to different handlers,
    // applyDiscount and applyBargain, so swapping their ids in the layout would swap their
    // actions.
    view = Utils.findRequiredView(source, R.id.apply_button, "field 'mApplyButton' and method 'applyDiscount'");
    target.mApplyButton = Utils.castView(view, R.id.apply_button, "field 'mApplyButton'", Button.class);
    applyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyDiscount();
      }
    });
    view = Utils.findRequiredView(source, R.id.apply_bargain_button, "field 'mApplyBargainButton' and method 'applyBargain'");
    target.mApplyBargainButton = Utils.castView(view, R.id.apply_bargain_button, "field 'mApplyBargainButton'", Button.class);
    applyBargainButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyBargain();
      }
    });
    // quoteMeAction is tied to quote_me_button only; no other view here calls it.
    view = Utils.findRequiredView(source, R.id.quote_me_button, "field 'mQuoteMeButton' and method 'quoteMeAction'");
    target.mQuoteMeButton = Utils.castView(view, R.id.quote_me_button, "field 'mQuoteMeButton'", Button.class);
    quoteMeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quoteMeAction();
      }
    });
    target.mDiscountLabel = Utils.findRequiredViewAsType(source, R.id.discount_code_label, "field 'mDiscountLabel'", TextView.class);
    target.mDiscountTextView = Utils.findRequiredViewAsType(source, R.id.discount_code_textView, "field 'mDiscountTextView'", TextView.class);
    // Tapping the discount row calls showDiscountInput. The input container and edit text bound
    // right after it get no listener.
    view = Utils.findRequiredView(source, R.id.discount_view, "field 'mDiscountView' and method 'showDiscountInput'");
    target.mDiscountView = Utils.castView(view, R.id.discount_view, "field 'mDiscountView'", ViewGroup.class);
    discountViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDiscountInput();
      }
    });
    target.mDiscountInputView = Utils.findRequiredViewAsType(source, R.id.discount_input_view, "field 'mDiscountInputView'", ViewGroup.class);
    target.mDiscountEditText = Utils.findRequiredViewAsType(source, R.id.discount_editText, "field 'mDiscountEditText'", EditText.class);
    target.mShipBargainLabel = Utils.findRequiredViewAsType(source, R.id.bargain_label, "field 'mShipBargainLabel'", TextView.class);
    // The bargain spinner is bound as a field only; this binding sets no listener on it.
    target.mBargainSpinner = Utils.findRequiredViewAsType(source, R.id.bargain_spinner, "field 'mBargainSpinner'", Spinner.class);
    target.mBargainView = Utils.findRequiredViewAsType(source, R.id.bargain_view, "field 'mBargainView'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickOrderStep3Fragment target = this.target;
    // Calling unbind twice throws IllegalStateException, so call it exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a failure partway through still leaves the binding
    // marked as cleared.
    this.target = null;

    // Nulling the fragment's view fields lets the destroyed view hierarchy be collected while the
    // fragment instance itself lives on.
    target.mPaymentsLabel = null;
    target.mPaymentsRadioGroup = null;
    target.mCODRadioGroup = null;
    target.mCreditRadioGroup = null;
    target.bottomSheet = null;
    target.mFeeShipDetailLabel = null;
    target.mProductsLabel = null;
    target.mTotalLabel = null;
    target.mSeparatorView = null;
    target.mTotalPayTextView = null;
    target.mTotalTextView = null;
    target.mDetailBillListView = null;
    target.mCouponValueView = null;
    target.mCouponValueLabel = null;
    target.mCouponValueTextView = null;
    target.mFeeShipDetailView = null;
    target.mFeeShipDetailTextView = null;
    target.mTotalPayLabel = null;
    target.mAmountLabel = null;
    target.mAmountPayTextView = null;
    target.mapView = null;
    target.mFeeShipLabel = null;
    target.mFeeShipTextView = null;
    target.mFeedShipProgressBar = null;
    target.mFeeShipView = null;
    target.mFromAddressLabel = null;
    target.mToAddressLabel = null;
    target.mOtherRadioGroup = null;
    target.mCashAdvanceEditText = null;
    target.mCashAdvanceDescriptionTextView = null;
    target.mToAddressTextView = null;
    target.mFromAddressTextView = null;
    target.mFromShopTextView = null;
    target.mDistanceTextView = null;
    target.mApplyLabel = null;
    target.mApplyButton = null;
    target.mApplyBargainButton = null;
    target.mQuoteMeButton = null;
    target.mDiscountLabel = null;
    target.mDiscountTextView = null;
    target.mDiscountView = null;
    target.mDiscountInputView = null;
    target.mDiscountEditText = null;
    target.mShipBargainLabel = null;
    target.mBargainSpinner = null;
    target.mBargainView = null;

    // Each stored click view loses its listener, which held a reference to the fragment, and this
    // object drops its own reference to the view.
    detailShipLabelView.setOnClickListener(null);
    detailShipLabelView = null;
    feeShipViewView.setOnClickListener(null);
    feeShipViewView = null;
    applyButtonView.setOnClickListener(null);
    applyButtonView = null;
    applyBargainButtonView.setOnClickListener(null);
    applyBargainButtonView = null;
    quoteMeButtonView.setOnClickListener(null);
    quoteMeButtonView = null;
    discountViewView.setOnClickListener(null);
    discountViewView = null;
  }
}
