/*
 * Connects CashierOrderStep2Fragment to the views of an inflated layout and later disconnects it.
 * The constructor looks up each view by resource id under source, casts it to the field's type and
 * stores it in the fragment. Six of those views also get click listeners that call methods on the
 * fragment. The clickable views are also kept in this object's own fields, because unbind clears
 * the fragment's fields first and still needs the views to remove their listeners. The constructor
 * runs once per view hierarchy, and unbind may then be called once; a second call throws.
 */
package com.welromex.content.ui.mobilepos.cashieroder;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class CashierOrderStep2Fragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null here is the only sign that the bindings
   * were already released.
   */
  private CashierOrderStep2Fragment target;

  /**
   * Holds the same view stored in target.mCustomerIdButton, so unbind can detach its listener
   * after the fragment field is nulled; the five view fields below follow the same rule for their
   * own clickable views.
   */
  private View customerIdButtonView;

  private View phoneButtonView;

  private View nameButtonView;

  private View walkInButtonView;

  private View findCustomerButtonView;

  private View scanQrCodeButtonView;

  public CashierOrderStep2Fragment_ViewBinding(final CashierOrderStep2Fragment target,
      View source) {
    this.target = target;

    View view;
    // A missing id, or a view of another type, makes Utils throw at once with the quoted field
    // description in the message, so the layout and the fragment fields must stay in step.
    target.mCustomerEditText = Utils.findRequiredViewAsType(source, R.id.customer_id_ediText, "field 'mCustomerEditText'", AutoCompleteTextView.class);
    // Lookup and cast are split so the raw view can also take the listener and be kept in
    // customerIdButtonView.
    view = Utils.findRequiredView(source, R.id.customer_id_button, "field 'mCustomerIdButton' and method 'changeInputClick'");
    target.mCustomerIdButton = Utils.castView(view, R.id.customer_id_button, "field 'mCustomerIdButton'", Button.class);
    customerIdButtonView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click while an earlier click from any
    // debounced view is still waiting for its reset on the main thread, so a fast double tap runs
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on so changeInputClick can tell which of the four buttons
        // bound in this block was tapped, since all four share this handler.
        target.changeInputClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_button, "field 'mPhoneButton' and method 'changeInputClick'");
    target.mPhoneButton = Utils.castView(view, R.id.phone_button, "field 'mPhoneButton'", Button.class);
    phoneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeInputClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.name_button, "field 'mNameButton' and method 'changeInputClick'");
    target.mNameButton = Utils.castView(view, R.id.name_button, "field 'mNameButton'", Button.class);
    nameButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeInputClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.walk_in_button, "field 'mWalkInButton' and method 'changeInputClick'");
    target.mWalkInButton = Utils.castView(view, R.id.walk_in_button, "field 'mWalkInButton'", Button.class);
    walkInButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeInputClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.find_customer_button, "field 'mFindButton' and method 'verifyInput'");
    target.mFindButton = Utils.castView(view, R.id.find_customer_button, "field 'mFindButton'", ImageButton.class);
    findCustomerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the four buttons above, the find button calls verifyInput with no argument.
        target.verifyInput();
      }
    });
    target.mFindCustomerTextView = Utils.findRequiredViewAsType(source, R.id.id_tv_find_customer, "field 'mFindCustomerTextView'", TextView.class);
    // Bound as a plain View with no cast, so any view type is accepted at this id; phone_view and
    // email_view below are bound the same way.
    target.mCustomerView = Utils.findRequiredView(source, R.id.customer_view, "field 'mCustomerView'");
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mPhoneView = Utils.findRequiredView(source, R.id.phone_view, "field 'mPhoneView'");
    target.mPhoneTextView = Utils.findRequiredViewAsType(source, R.id.phone_textView, "field 'mPhoneTextView'", TextView.class);
    target.mEmailView = Utils.findRequiredView(source, R.id.email_view, "field 'mEmailView'");
    target.mEmailTextView = Utils.findRequiredViewAsType(source, R.id.email_textView, "field 'mEmailTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.scan_qrcode_button, "field 'mScanQRCodeButton' and method 'scanQrCode'");
    target.mScanQRCodeButton = Utils.castView(view, R.id.scan_qrcode_button, "field 'mScanQRCodeButton'", Button.class);
    scanQrCodeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scanQrCode();
      }
    });
    target.mOrLabel = Utils.findRequiredViewAsType(source, R.id.or_label, "field 'mOrLabel'", TextView.class);
    target.mCustomerInfoLabel = Utils.findRequiredViewAsType(source, R.id.customer_info_label, "field 'mCustomerInfoLabel'", TextView.class);
    target.mTechnicalLabel = Utils.findRequiredViewAsType(source, R.id.technical_label, "field 'mTechnicalLabel'", TextView.class);
    target.mSpinnerStaff = Utils.findRequiredViewAsType(source, R.id.id_staff_spinner, "field 'mSpinnerStaff'", Spinner.class);
  }

  @Override
  public void unbind() {
    CashierOrderStep2Fragment target = this.target;
    // Guards against a second unbind; target is read into a local first so this.target can be
    // cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any fragment code that touches these fields sees null, so it must not use them
    // between unbind and the next binding.
    target.mCustomerEditText = null;
    target.mCustomerIdButton = null;
    target.mPhoneButton = null;
    target.mNameButton = null;
    target.mWalkInButton = null;
    target.mFindButton = null;
    target.mFindCustomerTextView = null;
    target.mCustomerView = null;
    target.mNameTextView = null;
    target.mPhoneView = null;
    target.mPhoneTextView = null;
    target.mEmailView = null;
    target.mEmailTextView = null;
    target.mScanQRCodeButton = null;
    target.mOrLabel = null;
    target.mCustomerInfoLabel = null;
    target.mTechnicalLabel = null;
    target.mSpinnerStaff = null;

    // Each listener is an anonymous class that captures target, so removing it drops the views'
    // reference back to the fragment.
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
    scanQrCodeButtonView.setOnClickListener(null);
    scanQrCodeButtonView = null;
  }
}
