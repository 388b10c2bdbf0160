/*
 * Wires CashierOrderStep3Fragment to its layout. The constructor resolves 54 fields by resource
 * id, casts each to its declared type, and attaches click listeners to five views that call
 * showDiscountInput, showPointInput, applyPoint, applyDiscount and scanCoupon on the fragment.
 * Four of the clickable views are also stored in fragment fields; scan_vouchers_button gets only a
 * listener. Each clickable view is remembered in this object so unbind can detach its listener
 * after the fragment fields are cleared. Any lookup failure throws during construction, so every
 * listed id must exist in the layout with a compatible type. unbind may run once; a second call
 * throws.
 */
package com.welromex.content.ui.mobilepos.cashieroder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class CashierOrderStep3Fragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here means the bindings were released and further unbind calls fail.
   */
  private CashierOrderStep3Fragment target;

  /**
   * The apply_label view, kept so its listener can be removed after target.mApplyLabel is nulled;
   * the three fields below play the same role for their own clickable views.
   */
  private View applyLabelView;

  private View applyPointLabelView;

  private View applyPointButtonView;

  private View applyButtonView;

  /**
   * This field is the only place the scan_vouchers_button view is held, since no fragment field
   * receives it.
   */
  private View scanVouchersButtonView;

  public CashierOrderStep3Fragment_ViewBinding(final CashierOrderStep3Fragment target,
      View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws if the id is missing under source, or if the view
    // cannot be cast to the given class; the quoted description names the field in the error.
    target.mTotalPayLabel = Utils.findRequiredViewAsType(source, R.id.total_pay_label, "field 'mTotalPayLabel'", TextView.class);
    target.mAmountPayTextView = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_textView, "field 'mAmountPayTextView'", TextView.class);
    target.mDetailBillListView = Utils.findRequiredViewAsType(source, R.id.detail_bill_listView, "field 'mDetailBillListView'", ListView.class);
    target.mTotalPayTextView = Utils.findRequiredViewAsType(source, R.id.total_pay_point_textView, "field 'mTotalPayTextView'", TextView.class);
    target.mTotalTextView = Utils.findRequiredViewAsType(source, R.id.total_textView, "field 'mTotalTextView'", TextView.class);
    target.mAmountLabel = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_label, "field 'mAmountLabel'", TextView.class);
    target.mTotalLabel = Utils.findRequiredViewAsType(source, R.id.total_label, "field 'mTotalLabel'", TextView.class);
    target.mProductsLabel = Utils.findRequiredViewAsType(source, R.id.products_label, "field 'mProductsLabel'", TextView.class);
    // A TextView used as a click target: findRequiredView resolves it once, castView stores it
    // typed in mApplyLabel, and the same raw view takes the listener.
    view = Utils.findRequiredView(source, R.id.apply_label, "field 'mApplyLabel' and method 'showDiscountInput'");
    target.mApplyLabel = Utils.castView(view, R.id.apply_label, "field 'mApplyLabel'", TextView.class);
    applyLabelView = view;
    // ButterKnife's debouncing listener drops a click while an earlier click from any debounced
    // view is still waiting for its reset on the main thread, so rapid taps across these five
    // views run only one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // showDiscountInput takes no argument, so the clicked view is not passed on.
        target.showDiscountInput();
      }
    });
    target.mCustomerInfoView = Utils.findRequiredView(source, R.id.customer_info_view, "field 'mCustomerInfoView'");
    target.mCustomerLabel = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'mCustomerLabel'", TextView.class);
    target.mCustomerIdTextView = Utils.findRequiredViewAsType(source, R.id.id_textView, "field 'mCustomerIdTextView'", TextView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mPhoneTextView = Utils.findRequiredViewAsType(source, R.id.phone_textView, "field 'mPhoneTextView'", TextView.class);
    target.mEmailTextView = Utils.findRequiredViewAsType(source, R.id.email_textView, "field 'mEmailTextView'", TextView.class);
    target.mWalkInLabel = Utils.findRequiredViewAsType(source, R.id.walk_in_label, "field 'mWalkInLabel'", TextView.class);
    target.mUsingPointView = Utils.findRequiredView(source, R.id.using_point_view, "field 'mUsingPointView'");
    target.mUsingPointLabel = Utils.findRequiredViewAsType(source, R.id.using_point_label, "field 'mUsingPointLabel'", TextView.class);
    // A second clickable label, routed to showPointInput; its field is cast to TextView.
    view = Utils.findRequiredView(source, R.id.apply_point_label, "field 'mApplyPointLabel' and method 'showPointInput'");
    target.mApplyPointLabel = Utils.castView(view, R.id.apply_point_label, "field 'mApplyPointLabel'", TextView.class);
    applyPointLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPointInput();
      }
    });
    target.mUsingPointTextView = Utils.findRequiredViewAsType(source, R.id.using_point_textView, "field 'mUsingPointTextView'", TextView.class);
    target.mUsingPointInputView = Utils.findRequiredView(source, R.id.using_point_input_view, "field 'mUsingPointInputView'");
    target.mUsingPointEditText = Utils.findRequiredViewAsType(source, R.id.using_point_editText, "field 'mUsingPointEditText'", EditText.class);
    // castView requires a Button at apply_point_button; its clicks call applyPoint.
    view = Utils.findRequiredView(source, R.id.apply_point_button, "field 'mApplyPointTextView' and method 'applyPoint'");
    target.mApplyPointTextView = Utils.castView(view, R.id.apply_point_button, "field 'mApplyPointTextView'", Button.class);
    applyPointButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.applyPoint();
      }
    });
    target.mDiscountLabel = Utils.findRequiredViewAsType(source, R.id.discount_code_label, "field 'mDiscountLabel'", TextView.class);
    target.mDiscountTextView = Utils.findRequiredViewAsType(source, R.id.discount_code_textView, "field 'mDiscountTextView'", TextView.class);
    // These two views must be ViewGroup subclasses at their ids; a plain View there makes the cast
    // fail.
    target.mDiscountView = Utils.findRequiredViewAsType(source, R.id.discount_view, "field 'mDiscountView'", ViewGroup.class);
    target.mDiscountInputView = Utils.findRequiredViewAsType(source, R.id.discount_input_view, "field 'mDiscountInputView'", ViewGroup.class);
    target.mDiscountEditText = Utils.findRequiredViewAsType(source, R.id.discount_editText, "field 'mDiscountEditText'", EditText.class);
    // Clicks on apply_button call applyDiscount with no argument.
    view = Utils.findRequiredView(source, R.id.apply_button, "field 'mApplyButton' and method 'applyDiscount'");
    target.mApplyButton = Utils.castView(view, R.id.apply_button, "field 'mApplyButton'", Button.class);
    applyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.applyDiscount();
      }
    });
    // payment_view is taken as a plain View, so no type check is made on it.
    target.mPaymentView = Utils.findRequiredView(source, R.id.payment_view, "field 'mPaymentView'");
    target.mPaymentsRadioGroup = Utils.findRequiredViewAsType(source, R.id.payments_radioGroup, "field 'mPaymentsRadioGroup'", RadioGroup.class);
    // The four fields from here on are typed RadioButton, so each id must resolve to a RadioButton
    // or the cast throws.
    target.mCashRadioGroup = Utils.findRequiredViewAsType(source, R.id.cash_radioButton, "field 'mCashRadioGroup'", RadioButton.class);
    target.mCreditRadioGroup = Utils.findRequiredViewAsType(source, R.id.credit_radioButton, "field 'mCreditRadioGroup'", RadioButton.class);
    target.mOtherRadioGroup = Utils.findRequiredViewAsType(source, R.id.other_radioButton, "field 'mOtherRadioGroup'", RadioButton.class);
    target.mPrepaidRadioGroup = Utils.findRequiredViewAsType(source, R.id.prepaid_radioButton, "field 'mPrepaidRadioGroup'", RadioButton.class);
    target.mDetailBillLabel = Utils.findRequiredViewAsType(source, R.id.detail_bill_label, "field 'mDetailBillLabel'", TextView.class);
    target.mCouponsView = Utils.findRequiredView(source, R.id.coupons_view, "field 'mCouponsView'");
    target.mCouponsStatusLabel = Utils.findRequiredViewAsType(source, R.id.coupons_status_label, "field 'mCouponsStatusLabel'", TextView.class);
    target.mCouponsListView = Utils.findRequiredViewAsType(source, R.id.coupons_listView, "field 'mCouponsListView'", ListView.class);
    target.mCouponsLabel = Utils.findRequiredViewAsType(source, R.id.coupons_label, "field 'mCouponsLabel'", TextView.class);
    target.mCouponsProcessBar = Utils.findRequiredViewAsType(source, R.id.coupons_processBar, "field 'mCouponsProcessBar'", ProgressBar.class);
    target.mCouponsValueView = Utils.findRequiredView(source, R.id.coupons_value_view, "field 'mCouponsValueView'");
    target.mCouponsValueLabel = Utils.findRequiredViewAsType(source, R.id.coupons_value_label, "field 'mCouponsValueLabel'", TextView.class);
    target.mCouponsValueTextView = Utils.findRequiredViewAsType(source, R.id.coupons_value_textView, "field 'mCouponsValueTextView'", TextView.class);
    // Bound as a field only; no listener is attached here, so this class gives scan_coupon_button
    // no click behavior.
    target.mScanCouponButton = Utils.findRequiredViewAsType(source, R.id.scan_coupon_button, "field 'mScanCouponButton'", Button.class);
    target.mVouchersProcessBar = Utils.findRequiredViewAsType(source, R.id.vouchers_processBar, "field 'mVouchersProcessBar'", ProgressBar.class);
    target.mVouchersStatusLabel = Utils.findRequiredViewAsType(source, R.id.vouchers_status_label, "field 'mVouchersStatusLabel'", TextView.class);
    target.mVouchersListView = Utils.findRequiredViewAsType(source, R.id.vouchers_listView, "field 'mVouchersListView'", ListView.class);
    target.mVatTaxLabel = Utils.findRequiredViewAsType(source, R.id.vat_tax_label, "field 'mVatTaxLabel'", TextView.class);
    target.mVatTaxTextView = Utils.findRequiredViewAsType(source, R.id.vat_tax_textView, "field 'mVatTaxTextView'", TextView.class);
    target.mOtherView = Utils.findRequiredView(source, R.id.other_fee_view, "field 'mOtherView'");
    target.mOthersLabel = Utils.findRequiredViewAsType(source, R.id.other_fee_label, "field 'mOthersLabel'", TextView.class);
    target.mOthersEditText = Utils.findRequiredViewAsType(source, R.id.other_fee_textField, "field 'mOthersEditText'", EditText.class);
    target.mCurrency3Label = Utils.findRequiredViewAsType(source, R.id.currency_label_3, "field 'mCurrency3Label'", TextView.class);
    // Only the method name appears in the description because no field receives this view; it is
    // held only in scanVouchersButtonView, for unbind.
    view = Utils.findRequiredView(source, R.id.scan_vouchers_button, "method 'scanCoupon'");
    scanVouchersButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // A click on scan_vouchers_button calls scanCoupon.
        target.scanCoupon();
      }
    });
  }

  @Override
  public void unbind() {
    CashierOrderStep3Fragment target = this.target;
    // target is copied to a local before this.target is cleared, so the rest of the method can
    // still reach the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor set is nulled, 54 in all, so after unbind the fragment holds no
    // references into the released view hierarchy.
    target.mTotalPayLabel = null;
    target.mAmountPayTextView = null;
    target.mDetailBillListView = null;
    target.mTotalPayTextView = null;
    target.mTotalTextView = null;
    target.mAmountLabel = null;
    target.mTotalLabel = null;
    target.mProductsLabel = null;
    target.mApplyLabel = null;
    target.mCustomerInfoView = null;
    target.mCustomerLabel = null;
    target.mCustomerIdTextView = null;
    target.mNameTextView = null;
    target.mPhoneTextView = null;
    target.mEmailTextView = null;
    target.mWalkInLabel = null;
    target.mUsingPointView = null;
    target.mUsingPointLabel = null;
    target.mApplyPointLabel = null;
    target.mUsingPointTextView = null;
    target.mUsingPointInputView = null;
    target.mUsingPointEditText = null;
    target.mApplyPointTextView = null;
    target.mDiscountLabel = null;
    target.mDiscountTextView = null;
    target.mDiscountView = null;
    target.mDiscountInputView = null;
    target.mDiscountEditText = null;
    target.mApplyButton = null;
    target.mPaymentView = null;
    target.mPaymentsRadioGroup = null;
    target.mCashRadioGroup = null;
    target.mCreditRadioGroup = null;
    target.mOtherRadioGroup = null;
    target.mPrepaidRadioGroup = null;
    target.mDetailBillLabel = null;
    target.mCouponsView = null;
    target.mCouponsStatusLabel = null;
    target.mCouponsListView = null;
    target.mCouponsLabel = null;
    target.mCouponsProcessBar = null;
    target.mCouponsValueView = null;
    target.mCouponsValueLabel = null;
    target.mCouponsValueTextView = null;
    target.mScanCouponButton = null;
    target.mVouchersProcessBar = null;
    target.mVouchersStatusLabel = null;
    target.mVouchersListView = null;
    target.mVatTaxLabel = null;
    target.mVatTaxTextView = null;
    target.mOtherView = null;
    target.mOthersLabel = null;
    target.mOthersEditText = null;
    target.mCurrency3Label = null;

    // Listeners are removed through the views saved in the constructor, since the fragment fields
    // above are already null; each anonymous listener captures target, so detaching it drops the
    // views' reference to the fragment.
    applyLabelView.setOnClickListener(null);
    applyLabelView = null;
    applyPointLabelView.setOnClickListener(null);
    applyPointLabelView = null;
    applyPointButtonView.setOnClickListener(null);
    applyPointButtonView = null;
    applyButtonView.setOnClickListener(null);
    applyButtonView = null;
    // scan_vouchers_button has no fragment field, so this saved view is the only way to reach its
    // listener.
    scanVouchersButtonView.setOnClickListener(null);
    scanVouchersButtonView = null;
  }
}
