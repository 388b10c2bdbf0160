/*
 * Binds the views of the fragment's layout into its fields and sends taps on five views (detail
 * bill, process, points view, restart, cancel) to the fragment's single onClick. The constructor
 * runs once on the UI thread against the inflated view. unbind must be called exactly once to
 * clear the fields and detach the listeners. Only two of the five clickable views also fill a
 * fragment field. All five are held in private View fields so unbind can reach them.
 */
package com.welromex.content.ui.loyalty;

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

import com.welromex.nailsandspa.R;

/**
 * Binds the CashierProcessFragment layout into the fragment's fields and wires its click targets
 * to onClick; unbind() reverses every assignment made here.
 */
public class CashierProcessFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. A null value means unbind has already run.
   */
  private CashierProcessFragment target;

  /**
   * Each of these five View fields keeps a clickable view only so unbind can remove its listener.
   */
  private View detailBillButtonView;

  private View processButtonView;

  private View wowPointsViewView;

  private View restartButtonView;

  private View cancelButtonView;

  /**
   * A missing id or a view of the wrong class makes the lookup throw IllegalStateException naming
   * the field or method, so the layout must keep every id used here.
   */
  @UiThread
  public CashierProcessFragment_ViewBinding(final CashierProcessFragment target, View source) {
    this.target = target;

    View view;
    target.mCustomerIdLabel = Utils.findRequiredViewAsType(source, R.id.customer_id_label, "field 'mCustomerIdLabel'", TextView.class);
    target.mRestartLabel = Utils.findRequiredViewAsType(source, R.id.restart_label, "field 'mRestartLabel'", TextView.class);
    target.mCancelLabel = Utils.findRequiredViewAsType(source, R.id.cancel_label, "field 'mCancelLabel'", TextView.class);
    target.mProcessLabel = Utils.findRequiredViewAsType(source, R.id.process_label, "field 'mProcessLabel'", TextView.class);
    // The detail bill button fills mDetailBillButton and also forwards taps to onClick. The uncast
    // view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.detail_bill_button, "field 'mDetailBillButton' and method 'onClick'");
    target.mDetailBillButton = Utils.castView(view, R.id.detail_bill_button, "field 'mDetailBillButton'", Button.class);
    detailBillButtonView = view;
    // The debouncing listener drops repeated taps on any debounced view until the main thread
    // resets it. The anonymous class holds target until unbind detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCustomerIdTextView = Utils.findRequiredViewAsType(source, R.id.customer_id_textView, "field 'mCustomerIdTextView'", TextView.class);
    // The coupons list is looked up by id customer_coupons_listView and must be a ListView.
    target.mCouponsListView = Utils.findRequiredViewAsType(source, R.id.customer_coupons_listView, "field 'mCouponsListView'", ListView.class);
    target.mCouponsLabel = Utils.findRequiredViewAsType(source, R.id.customer_coupons_label, "field 'mCouponsLabel'", TextView.class);
    target.mValueLabel = Utils.findRequiredViewAsType(source, R.id.value_label, "field 'mValueLabel'", TextView.class);
    target.mExpDateLabel = Utils.findRequiredViewAsType(source, R.id.exp_date_label, "field 'mExpDateLabel'", TextView.class);
    target.mTotalPayLabel = Utils.findRequiredViewAsType(source, R.id.total_pay_label, "field 'mTotalPayLabel'", TextView.class);
    target.mTotalPayTextView = Utils.findRequiredViewAsType(source, R.id.total_pay_point_textView, "field 'mTotalPayTextView'", TextView.class);
    target.mWantToPayLabel = Utils.findRequiredViewAsType(source, R.id.i_want_to_pay_label, "field 'mWantToPayLabel'", TextView.class);
    // Both input fields must be EditText views in the layout, or the cast throws.
    target.mIWantPayEditText = Utils.findRequiredViewAsType(source, R.id.i_want_to_pay_ediText, "field 'mIWantPayEditText'", EditText.class);
    target.mOriginalBillLabel = Utils.findRequiredViewAsType(source, R.id.original_bill_label, "field 'mOriginalBillLabel'", TextView.class);
    target.mOriginalEditText = Utils.findRequiredViewAsType(source, R.id.original_bill_value_editText, "field 'mOriginalEditText'", EditText.class);
    target.mAmountLabel = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_label, "field 'mAmountLabel'", TextView.class);
    target.mAmountPayTextView = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_textView, "field 'mAmountPayTextView'", TextView.class);
    target.mWowPointTextView = Utils.findRequiredViewAsType(source, R.id.wow_point_textView, "field 'mWowPointTextView'", TextView.class);
    target.mPointsLabel = Utils.findRequiredViewAsType(source, R.id.points_label, "field 'mPointsLabel'", TextView.class);
    // The process button is handled like the detail bill button: a field plus an onClick forward.
    view = Utils.findRequiredView(source, R.id.process_button, "field 'mProcessButton' and method 'onClick'");
    target.mProcessButton = Utils.castView(view, R.id.process_button, "field 'mProcessButton'", Button.class);
    processButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // wow_points_view, restart_button and cancel_button have no fragment field. onClick must tell
    // them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.wow_points_view, "method 'onClick'");
    wowPointsViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.restart_button, "method 'onClick'");
    restartButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the 21 fragment fields, then detaches and drops the five listened views.
   */
  @Override
  @CallSuper
  public void unbind() {
    CashierProcessFragment target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the fragment must not touch these view fields.
    target.mCustomerIdLabel = null;
    target.mRestartLabel = null;
    target.mCancelLabel = null;
    target.mProcessLabel = null;
    target.mDetailBillButton = null;
    target.mCustomerIdTextView = null;
    target.mCouponsListView = null;
    target.mCouponsLabel = null;
    target.mValueLabel = null;
    target.mExpDateLabel = null;
    target.mTotalPayLabel = null;
    target.mTotalPayTextView = null;
    target.mWantToPayLabel = null;
    target.mIWantPayEditText = null;
    target.mOriginalBillLabel = null;
    target.mOriginalEditText = null;
    target.mAmountLabel = null;
    target.mAmountPayTextView = null;
    target.mWowPointTextView = null;
    target.mPointsLabel = null;
    target.mProcessButton = null;

    // Removing each listener releases the fragment reference captured in it before the view
    // reference is dropped.
    detailBillButtonView.setOnClickListener(null);
    detailBillButtonView = null;
    processButtonView.setOnClickListener(null);
    processButtonView = null;
    wowPointsViewView.setOnClickListener(null);
    wowPointsViewView = null;
    restartButtonView.setOnClickListener(null);
    restartButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
