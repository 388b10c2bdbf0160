/*
 * Looks up each view the cashier fragment uses in the inflated layout and stores it in the
 * fragment's fields. Taps on the edit label go to editCustomer, and taps on the payment button go
 * to proceedCashier. The constructor must run once the layout exists. unbind then clears the same
 * fields and both listeners; the two views kept for that are its only other state.
 */
package com.welromex.content.ui.salesspace;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.welromex.nailsandspa.R;

/**
 * Binds the SalesCashierFragment layout (table bill, customer, points, payment) and its click
 * targets; unbind() reverses every assignment made here.
 */
public class SalesCashierFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it is null once unbind has run, which is how a second unbind is
   * detected.
   */
  private SalesCashierFragment target;

  /**
   * Kept only so unbind can remove the click listener from the edit label.
   */
  private View editLabelView;

  /**
   * Same role for the payment button.
   */
  private View paymentButtonView;

  @UiThread
  public SalesCashierFragment_ViewBinding(final SalesCashierFragment target, View source) {
    this.target = target;

    View view;
    // A missing view throws at once, and the quoted text names the field in that error.
    target.mDetailBillLabel = Utils.findRequiredViewAsType(source, R.id.detail_bill_label, "field 'mDetailBillLabel'", TextView.class);
    // The edit label is both a field and a click target, so it is found once as a plain View, cast
    // for the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.edit_label, "field 'mEditLabel' and method 'editCustomer'");
    target.mEditLabel = Utils.castView(view, R.id.edit_label, "field 'mEditLabel'", TextView.class);
    editLabelView = view;
    // Debouncing drops a second tap that arrives before the first has been handled, so a quick
    // double tap calls editCustomer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editCustomer();
      }
    });
    target.mItemsListView = Utils.findRequiredViewAsType(source, R.id.items_listView, "field 'mItemsListView'", ListView.class);
    target.mAmountLabel = Utils.findRequiredViewAsType(source, R.id.amount_label, "field 'mAmountLabel'", TextView.class);
    target.mAmountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textView, "field 'mAmountTextView'", TextView.class);
    target.mCustomerInfoLabel = Utils.findRequiredViewAsType(source, R.id.customer_info_label, "field 'mCustomerInfoLabel'", TextView.class);
    target.mWalkInLabel = Utils.findRequiredViewAsType(source, R.id.walk_in_label, "field 'mWalkInLabel'", TextView.class);
    target.mNameLabel = Utils.findRequiredViewAsType(source, R.id.name_label, "field 'mNameLabel'", TextView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mCustomerIdLabel = Utils.findRequiredViewAsType(source, R.id.customer_id_label, "field 'mCustomerIdLabel'", TextView.class);
    target.mCustomerIdTextView = Utils.findRequiredViewAsType(source, R.id.customer_id_textView, "field 'mCustomerIdTextView'", TextView.class);
    target.mPointLabel = Utils.findRequiredViewAsType(source, R.id.point_label, "field 'mPointLabel'", TextView.class);
    target.mPointTextView = Utils.findRequiredViewAsType(source, R.id.point_textView, "field 'mPointTextView'", TextView.class);
    target.mUsingPointsTextView = Utils.findRequiredViewAsType(source, R.id.point_using_textView, "field 'mUsingPointsTextView'", TextView.class);
    target.mAmountToPayTextView = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_textView, "field 'mAmountToPayTextView'", TextView.class);
    target.mRetryTextView = Utils.findRequiredViewAsType(source, R.id.retry_textView, "field 'mRetryTextView'", TextView.class);
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.status_textView, "field 'mStatusTextView'", TextView.class);
    // Only a View is needed here, so no type check is made.
    target.mStatusView = Utils.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
    view = Utils.findRequiredView(source, R.id.payment_button, "field 'mPaymentButton' and method 'proceedCashier'");
    target.mPaymentButton = Utils.castView(view, R.id.payment_button, "field 'mPaymentButton'", Button.class);
    paymentButtonView = view;
    // The same debouncing keeps a double tap from starting proceedCashier twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.proceedCashier();
      }
    });
    target.mCustomerInfoView = Utils.findRequiredView(source, R.id.customer_info_view, "field 'mCustomerInfoView'");
    target.mUsingPointEditText = Utils.findRequiredViewAsType(source, R.id.using_point_editText, "field 'mUsingPointEditText'", EditText.class);
    // A view of another type at this id fails the type check with an error naming the field.
    target.mUsingPointLabel = Utils.findRequiredViewAsType(source, R.id.using_point_label, "field 'mUsingPointLabel'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SalesCashierFragment target = this.target;
    // A second call finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any repeated unbind is caught by the check above.
    this.target = null;

    // Each field set in the constructor is nulled so the fragment keeps no views after its own
    // view is gone.
    target.mDetailBillLabel = null;
    target.mEditLabel = null;
    target.mItemsListView = null;
    target.mAmountLabel = null;
    target.mAmountTextView = null;
    target.mCustomerInfoLabel = null;
    target.mWalkInLabel = null;
    target.mNameLabel = null;
    target.mNameTextView = null;
    target.mCustomerIdLabel = null;
    target.mCustomerIdTextView = null;
    target.mPointLabel = null;
    target.mPointTextView = null;
    target.mUsingPointsTextView = null;
    target.mAmountToPayTextView = null;
    target.mRetryTextView = null;
    target.mStatusTextView = null;
    target.mStatusView = null;
    target.mPaymentButton = null;
    target.mCustomerInfoView = null;
    target.mUsingPointEditText = null;
    target.mUsingPointLabel = null;

    // Removing the listeners drops their references to the fragment from views that may still be
    // alive.
    editLabelView.setOnClickListener(null);
    editLabelView = null;
    paymentButtonView.setOnClickListener(null);
    paymentButtonView = null;
  }
}
