/*
 * Connects CashierScanFragment to its inflated layout. The constructor looks up each required view
 * by id and casts it into the fragment's fields. It attaches click listeners that call
 * changeInputClick for the four mode buttons and onClick for the find and scan buttons. Each view
 * given a listener is also kept here so unbind can detach it. unbind clears the fragment's view
 * fields and all six listeners, and may run only once.
 */
package com.welromex.content.ui.loyalty;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class CashierScanFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private CashierScanFragment target;

  /**
   * These hold each view that got a listener, so unbind can remove the listener after the
   * fragment's own fields have been nulled.
   */
  private View customerIdButtonView;

  private View phoneButtonView;

  private View nameButtonView;

  private View walkInButtonView;

  private View findCustomerButtonView;

  private View scanQrcodeButtonView;

  public CashierScanFragment_ViewBinding(CashierScanFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, if the id is missing or the view has
    // another type.
    target.mCustomerEditText = Utils.findRequiredViewAsType(source, R.id.customer_id_ediText, "field 'mCustomerEditText'", AutoCompleteTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.customer_id_button, "field 'mCustomerIdButton' and method 'changeInputClick'");
    target.mCustomerIdButton = Utils.castView(view, R.id.customer_id_button, "field 'mCustomerIdButton'", Button.class);
    customerIdButtonView = view;
    // DebouncingOnClickListener drops a click that follows right after another, so a double tap
    // makes only one mode change.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeInputClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_button, "field 'mPhoneButton' and method 'changeInputClick'");
    target.mPhoneButton = Utils.castView(view, R.id.phone_button, "field 'mPhoneButton'", Button.class);
    phoneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeInputClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.name_button, "field 'mNameButton' and method 'changeInputClick'");
    target.mNameButton = Utils.castView(view, R.id.name_button, "field 'mNameButton'", Button.class);
    nameButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeInputClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.walk_in_button, "field 'mWalkInButton' and method 'changeInputClick'");
    target.mWalkInButton = Utils.castView(view, R.id.walk_in_button, "field 'mWalkInButton'", Button.class);
    walkInButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeInputClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.find_customer_button, "field 'mFindButton' and method 'onClick'");
    target.mFindButton = Utils.castView(view, R.id.find_customer_button, "field 'mFindButton'", Button.class);
    findCustomerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only a listener is attached here; the fragment has no field for the scan button.
    view = Utils.findRequiredView(source, R.id.scan_qrcode_button, "method 'onClick'");
    scanQrcodeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CashierScanFragment target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are nulled first, then each stored view's listener is removed so no later
    // click reaches the released fragment.
    target.mCustomerEditText = null;
    target.mCustomerIdButton = null;
    target.mPhoneButton = null;
    target.mNameButton = null;
    target.mWalkInButton = null;
    target.mFindButton = null;

    customerIdButtonView.setOnClickListener(null);
    customerIdButtonView = null;
    phoneButtonView.setOnClickListener(null);
    phoneButtonView = null;
    nameButtonView.setOnClickListener(null);
    nameButtonView = null;
    walkInButtonView.setOnClickListener(null);
    walkInButtonView = null;
    findCustomerButtonView.setOnClickListener(null);
    findCustomerButtonView = null;
    scanQrcodeButtonView.setOnClickListener(null);
    scanQrcodeButtonView = null;
  }
}
