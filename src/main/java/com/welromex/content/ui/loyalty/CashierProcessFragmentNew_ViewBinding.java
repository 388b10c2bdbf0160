/*
 * Looks up every required view of the fragment's layout in source and stores it in the matching
 * fragment field, then gives six views debouncing click listeners that forward to applyPoint,
 * editServices, showPointInput or onClick. The constructor must run on the UI thread once the
 * layout is inflated. unbind clears the fragment's fields, detaches the listeners and may be
 * called only once. The six private View fields exist so unbind can reach the listened views,
 * since three of them (cancel, process, print) have no field on the fragment.
 */
package com.welromex.content.ui.loyalty;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

/**
 * Binds the CashierProcessFragmentNew layout into the fragment's fields and wires its click targets;
 * unbind() reverses every assignment made here.
 */
public class CashierProcessFragmentNew_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. It is set in the constructor, and unbind sets it to null, which then
   * serves as the already-unbound marker.
   */
  private CashierProcessFragmentNew target;

  /**
   * Holds the uncast apply_label view only so unbind can remove its click listener.
   */
  private View applyLabelView;

  private View editServicesImageViewView;

  private View applyPointLabelView;

  /**
   * The cancel, process and print button views are reachable only through these fields, because
   * the fragment has no field for them.
   */
  private View cancelButtonView;

  private View processButtonView;

  private View printButtonView;

  /**
   * Any id missing from source makes findRequiredView throw IllegalStateException quoting the
   * description string, so the layout and these ids must change together. castView and
   * findRequiredViewAsType throw in the same way when the view is not of the requested class.
   */
  @UiThread
  public CashierProcessFragmentNew_ViewBinding(final CashierProcessFragmentNew target, View source) {
    this.target = target;

    View view;
    // For fields without a click handler, the view is found and cast in one step. The description
    // string names the field in any resulting exception.
    target.mAmountLabel = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_label, "field 'mAmountLabel'", TextView.class);
    target.mAmountPayTextView = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_textView, "field 'mAmountPayTextView'", TextView.class);
    // For views that both fill a field and take a click, the view is found once, cast for the
    // field, and the uncast reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.apply_label, "field 'mApplyLabel' and method 'applyPoint'");
    target.mApplyLabel = Utils.castView(view, R.id.apply_label, "field 'mApplyLabel'", TextView.class);
    applyLabelView = view;
    // ButterKnife's debouncing listener ignores further clicks on any debounced view until the
    // main thread runs its reset, so a quick double tap calls applyPoint once. The anonymous class
    // captures target, which is why unbind must detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyPoint();
      }
    });
    target.mAmountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textView, "field 'mAmountTextView'", TextView.class);
    target.mCouponsValueTextView = Utils.findRequiredViewAsType(source, R.id.coupons_value_textView, "field 'mCouponsValueTextView'", TextView.class);
    target.mCouponsValueLabel = Utils.findRequiredViewAsType(source, R.id.coupons_value_label, "field 'mCouponsValueLabel'", TextView.class);
    target.mVATTaxTextView = Utils.findRequiredViewAsType(source, R.id.vat_tax_textView, "field 'mVATTaxTextView'", TextView.class);
    target.mVATTaxLable = Utils.findRequiredViewAsType(source, R.id.vat_tax_label, "field 'mVATTaxLable'", TextView.class);
    target.mCouponsListView = Utils.findRequiredViewAsType(source, R.id.coupons_listView, "field 'mCouponsListView'", ListView.class);
    // Views bound without a class are stored as plain View, so no cast can fail for them. Only a
    // missing id can.
    target.mCouponsView = Utils.findRequiredView(source, R.id.coupons_view, "field 'mCouponsView'");
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mNameLabel = Utils.findRequiredViewAsType(source, R.id.name_label, "field 'mNameLabel'", TextView.class);
    target.mCustomerInfoView = Utils.findRequiredView(source, R.id.customer_info_view, "field 'mCustomerInfoView'");
    target.mCustomerInfoLabel = Utils.findRequiredViewAsType(source, R.id.customer_info_label, "field 'mCustomerInfoLabel'", TextView.class);
    target.mCouponsLabel = Utils.findRequiredViewAsType(source, R.id.coupons_label, "field 'mCouponsLabel'", TextView.class);
    target.mPointTextView = Utils.findRequiredViewAsType(source, R.id.point_textView, "field 'mPointTextView'", TextView.class);
    target.mPointLabel = Utils.findRequiredViewAsType(source, R.id.point_label, "field 'mPointLabel'", TextView.class);
    target.mCustomerIdTextView = Utils.findRequiredViewAsType(source, R.id.customer_id_textView, "field 'mCustomerIdTextView'", TextView.class);
    target.mCustomerIdLabel = Utils.findRequiredViewAsType(source, R.id.customer_id_label, "field 'mCustomerIdLabel'", TextView.class);
    target.mServicesView = Utils.findRequiredView(source, R.id.services_list_view, "field 'mServicesView'");
    target.mTotalTextView = Utils.findRequiredViewAsType(source, R.id.total_textView, "field 'mTotalTextView'", TextView.class);
    target.mTotalLabel = Utils.findRequiredViewAsType(source, R.id.total_label, "field 'mTotalLabel'", TextView.class);
    target.mWalkinLabel = Utils.findRequiredViewAsType(source, R.id.walk_in_label, "field 'mWalkinLabel'", TextView.class);
    target.mUsingPointTextView = Utils.findRequiredViewAsType(source, R.id.using_point_textView, "field 'mUsingPointTextView'", TextView.class);
    target.mUsingPointLabel = Utils.findRequiredViewAsType(source, R.id.using_point_label, "field 'mUsingPointLabel'", TextView.class);
    target.mSurchargeTextView = Utils.findRequiredViewAsType(source, R.id.surcharge_textView, "field 'mSurchargeTextView'", TextView.class);
    target.mSurchargeLabel = Utils.findRequiredViewAsType(source, R.id.surcharge_label, "field 'mSurchargeLabel'", TextView.class);
    target.mUsingPointView = Utils.findRequiredView(source, R.id.using_point_view, "field 'mUsingPointView'");
    target.mUsingPointInputView = Utils.findRequiredView(source, R.id.using_point_input_view, "field 'mUsingPointInputView'");
    target.mSurchargeView = Utils.findRequiredView(source, R.id.surcharge_view, "field 'mSurchargeView'");
    // The edit icon must be an ImageView (or subclass) in the layout, and a tap forwards to
    // editServices.
    view = Utils.findRequiredView(source, R.id.edit_services_imageView, "field 'mEditServicesImageView' and method 'editServices'");
    target.mEditServicesImageView = Utils.castView(view, R.id.edit_services_imageView, "field 'mEditServicesImageView'", ImageView.class);
    editServicesImageViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editServices();
      }
    });
    target.mCouponsValueView = Utils.findRequiredView(source, R.id.coupons_value_view, "field 'mCouponsValueView'");
    target.mUsingPointEditText = Utils.findRequiredViewAsType(source, R.id.using_point_editText, "field 'mUsingPointEditText'", EditText.class);
    target.mEmptyServicesLabel = Utils.findRequiredViewAsType(source, R.id.empty_textView, "field 'mEmptyServicesLabel'", TextView.class);
    target.mCounponStatusTextView = Utils.findRequiredViewAsType(source, R.id.coupons_status_label, "field 'mCounponStatusTextView'", TextView.class);
    // A tap on apply_point_label calls showPointInput. The apply_point_button bound below gets no
    // listener from this binding.
    view = Utils.findRequiredView(source, R.id.apply_point_label, "field 'mApplyPointLabel' and method 'showPointInput'");
    target.mApplyPointLabel = Utils.castView(view, R.id.apply_point_label, "field 'mApplyPointLabel'", TextView.class);
    applyPointLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPointInput();
      }
    });
    // The field named mApplyPointTextView is bound to id apply_point_button and cast to Button, so
    // the field's declared type must accept a Button.
    target.mApplyPointTextView = Utils.findRequiredViewAsType(source, R.id.apply_point_button, "field 'mApplyPointTextView'", Button.class);
    target.mServicesLabel = Utils.findRequiredViewAsType(source, R.id.services_title_textView, "field 'mServicesLabel'", TextView.class);
    target.mServiceRecyclerView = Utils.findRequiredViewAsType(source, R.id.services_recyclerView, "field 'mServiceRecyclerView'", RecyclerView.class);
    target.mDetailBillLabel = Utils.findRequiredViewAsType(source, R.id.detail_bill_label, "field 'mDetailBillLabel'", TextView.class);
    // cancel_button, process_button and print_button all call target.onClick with the clicked
    // view. That view is onClick's only way to tell the three apart.
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.process_button, "method 'onClick'");
    processButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.print_button, "method 'onClick'");
    printButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Reverses the constructor. It drops the fragment's view references first, then detaches and
   * drops the six listened views.
   */
  @Override
  @CallSuper
  public void unbind() {
    CashierProcessFragmentNew target = this.target;
    // A second call, or any call after target was cleared, throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field writes means even a call that fails part-way cannot be
    // repeated without hitting the check above.
    this.target = null;

    // Nulling each field drops the fragment's hold on the destroyed view hierarchy. The fragment
    // must not read these fields after unbind.
    target.mAmountLabel = null;
    target.mAmountPayTextView = null;
    target.mApplyLabel = null;
    target.mAmountTextView = null;
    target.mCouponsValueTextView = null;
    target.mCouponsValueLabel = null;
    target.mVATTaxTextView = null;
    target.mVATTaxLable = null;
    target.mCouponsListView = null;
    target.mCouponsView = null;
    target.mNameTextView = null;
    target.mNameLabel = null;
    target.mCustomerInfoView = null;
    target.mCustomerInfoLabel = null;
    target.mCouponsLabel = null;
    target.mPointTextView = null;
    target.mPointLabel = null;
    target.mCustomerIdTextView = null;
    target.mCustomerIdLabel = null;
    target.mServicesView = null;
    target.mTotalTextView = null;
    target.mTotalLabel = null;
    target.mWalkinLabel = null;
    target.mUsingPointTextView = null;
    target.mUsingPointLabel = null;
    target.mSurchargeTextView = null;
    target.mSurchargeLabel = null;
    target.mUsingPointView = null;
    target.mUsingPointInputView = null;
    target.mSurchargeView = null;
    target.mEditServicesImageView = null;
    target.mCouponsValueView = null;
    target.mUsingPointEditText = null;
    target.mEmptyServicesLabel = null;
    target.mCounponStatusTextView = null;
    target.mApplyPointLabel = null;
    target.mApplyPointTextView = null;
    target.mServicesLabel = null;
    target.mServiceRecyclerView = null;
    target.mDetailBillLabel = null;

    // Each listener captures the fragment, so setting it to null breaks the link from the view
    // back to the fragment before the stored view itself is dropped.
    applyLabelView.setOnClickListener(null);
    applyLabelView = null;
    editServicesImageViewView.setOnClickListener(null);
    editServicesImageViewView = null;
    applyPointLabelView.setOnClickListener(null);
    applyPointLabelView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    processButtonView.setOnClickListener(null);
    processButtonView = null;
    printButtonView.setOnClickListener(null);
    printButtonView = null;
  }
}
