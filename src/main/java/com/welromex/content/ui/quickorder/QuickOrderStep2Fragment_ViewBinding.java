/*
 * Wires QuickOrderStep2Fragment's views and two buttons from an inflated layout. The constructor
 * looks up each view by id and assigns it to a fragment field, throwing at once when a required
 * view is missing or has the wrong type. It also attaches debounced click listeners that call
 * backStep and nextStep. The two clickable views are kept in this object so unbind can detach
 * their listeners after it clears the fragment's fields.
 */
package com.welromex.content.ui.quickorder;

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
 * Binds the QuickOrderStep2Fragment layout (points and coupons) and its click targets; unbind()
 * reverses every assignment made here.
 */
public class QuickOrderStep2Fragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses the null to detect a second call.
   */
  private QuickOrderStep2Fragment target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View backButtonView;

  private View nextButtonView;

  /**
   * Must run on the UI thread; source is the root the ids are searched under. The quoted
   * description strings appear only in the exception message when a lookup fails.
   */
  @UiThread
  public QuickOrderStep2Fragment_ViewBinding(final QuickOrderStep2Fragment target, View source) {
    this.target = target;

    View view;
    target.mMyPointsTextView = Utils.findRequiredViewAsType(source, R.id.my_points_textView, "field 'mMyPointsTextView'", TextView.class);
    target.mMyCounponsLabel = Utils.findRequiredViewAsType(source, R.id.my_coupons_label, "field 'mMyCounponsLabel'", TextView.class);
    target.mValueLabel = Utils.findRequiredViewAsType(source, R.id.value_label, "field 'mValueLabel'", TextView.class);
    target.mExpDateLabel = Utils.findRequiredViewAsType(source, R.id.exp_date_label, "field 'mExpDateLabel'", TextView.class);
    target.mCouponsListView = Utils.findRequiredViewAsType(source, R.id.my_coupons_listView, "field 'mCouponsListView'", ListView.class);
    target.mWantToPayEditText = Utils.findRequiredViewAsType(source, R.id.i_want_to_pay_editText, "field 'mWantToPayEditText'", EditText.class);
    target.mAmountPayTextView = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_textView, "field 'mAmountPayTextView'", TextView.class);
    // Views that also get a listener are found untyped and then cast, so the plain View can be
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.back_button, "field 'mBackButton' and method 'backStep'");
    target.mBackButton = Utils.castView(view, R.id.back_button, "field 'mBackButton'", Button.class);
    backButtonView = view;
    // DebouncingOnClickListener drops further debounced clicks until the main thread posts its
    // reset, so a quick double tap on Back calls backStep once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backStep();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_button, "field 'mNextButton' and method 'nextStep'");
    target.mNextButton = Utils.castView(view, R.id.next_button, "field 'mNextButton'", Button.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextStep();
      }
    });
    target.mWantLabel = Utils.findRequiredViewAsType(source, R.id.want_to_label, "field 'mWantLabel'", TextView.class);
    target.mOriginalBillTextView = Utils.findRequiredViewAsType(source, R.id.original_bill_textView, "field 'mOriginalBillTextView'", TextView.class);
    target.mAmountLabel = Utils.findRequiredViewAsType(source, R.id.amount_to_pay_label, "field 'mAmountLabel'", TextView.class);
    target.mTotalPayTextView = Utils.findRequiredViewAsType(source, R.id.total_pay_point_textView, "field 'mTotalPayTextView'", TextView.class);
    target.mTotalPayLabel = Utils.findRequiredViewAsType(source, R.id.total_payable_label, "field 'mTotalPayLabel'", TextView.class);
    target.mMyPointLabel = Utils.findRequiredViewAsType(source, R.id.my_point_label, "field 'mMyPointLabel'", TextView.class);
    target.mOriginalBillLabel = Utils.findRequiredViewAsType(source, R.id.original_bill_label, "field 'mOriginalBillLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickOrderStep2Fragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyPointsTextView = null;
    target.mMyCounponsLabel = null;
    target.mValueLabel = null;
    target.mExpDateLabel = null;
    target.mCouponsListView = null;
    target.mWantToPayEditText = null;
    target.mAmountPayTextView = null;
    target.mBackButton = null;
    target.mNextButton = null;
    target.mWantLabel = null;
    target.mOriginalBillTextView = null;
    target.mAmountLabel = null;
    target.mTotalPayTextView = null;
    target.mTotalPayLabel = null;
    target.mMyPointLabel = null;
    target.mOriginalBillLabel = null;

    // Removing the listeners stops the views, which may outlive this binding, from holding the
    // fragment through the anonymous listeners.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
