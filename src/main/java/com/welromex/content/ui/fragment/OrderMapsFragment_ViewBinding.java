/*
 * Binds the views of OrderMapsFragment's layout to its fields and connects three views to its
 * click methods. The cancel button calls orderDeniedClick, the receive button calls
 * receiveOrderClick, and the call text view calls callToOrder. Each clickable view is also kept in
 * its own field here so that unbind can detach its listener. The constructor expects the inflated
 * layout root as source. unbind nulls every fragment field and listener, and it throws if it is
 * called a second time.
 */
package com.welromex.content.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welromex.nailsandspa.R;

public class OrderMapsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private OrderMapsFragment target;

  private View view7f0b005b;

  private View view7f0b0123;

  private View view7f0b0235;

  public OrderMapsFragment_ViewBinding(final OrderMapsFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the quoted field if the layout lacks the id
    // or the view has another type.
    target.mFeeShipTextView = Utils.findRequiredViewAsType(source, R.id.fee_ship_textView, "field 'mFeeShipTextView'", TextView.class);
    target.mTypeTextView = Utils.findRequiredViewAsType(source, R.id.type_textView, "field 'mTypeTextView'", TextView.class);
    target.mCodeTextView = Utils.findRequiredViewAsType(source, R.id.code_textView, "field 'mCodeTextView'", TextView.class);
    target.mPhoneTextView = Utils.findRequiredViewAsType(source, R.id.phone_textView, "field 'mPhoneTextView'", TextView.class);
    target.mMoneyTextView = Utils.findRequiredViewAsType(source, R.id.money_textView, "field 'mMoneyTextView'", TextView.class);
    // The cancel button is looked up once and used both for the field and for the click handler.
    view = Utils.findRequiredView(source, com.facebook.R.id.cancel_button, "field 'mCancelButton' and method 'orderDeniedClick'");
    target.mCancelButton = Utils.castView(view, com.facebook.R.id.cancel_button, "field 'mCancelButton'", Button.class);
    view7f0b005b = view;
    // The debouncing listener filters rapid repeat taps, so one order is not denied twice by a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.orderDeniedClick();
      }
    });
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.status_textView, "field 'mStatusTextView'", TextView.class);
    target.mFromAddressTextView = Utils.findRequiredViewAsType(source, R.id.from_address_textView, "field 'mFromAddressTextView'", TextView.class);
    target.mToAddressTextView = Utils.findRequiredViewAsType(source, R.id.to_address_textView, "field 'mToAddressTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.receive_button, "field 'mReceiveButton' and method 'receiveOrderClick'");
    target.mReceiveButton = Utils.castView(view, R.id.receive_button, "field 'mReceiveButton'", Button.class);
    view7f0b0123 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.receiveOrderClick();
      }
    });
    // The receiver field is bound to the view with id name_textView, so the field name and the
    // layout id differ.
    target.mReceiverTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mReceiverTextView'", TextView.class);
    // The bottom sheet and the bottom view are kept as plain View, with no cast to a narrower
    // type.
    target.bottomSheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'bottomSheet'");
    target.mFab = Utils.findRequiredViewAsType(source, R.id.receive_fab, "field 'mFab'", FloatingActionButton.class);
    target.mBottomView = Utils.findRequiredView(source, R.id.bottom_view, "field 'mBottomView'");
    target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.time_textView, "field 'mTimeTextView'", TextView.class);
    // The call text view has no field in the fragment. It is bound only for its click, so unbind
    // clears just its listener.
    view = Utils.findRequiredView(source, R.id.call_textView, "method 'callToOrder'");
    view7f0b0235 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callToOrder();
      }
    });
  }

  @Override
  public void unbind() {
    OrderMapsFragment target = this.target;
    // A second unbind finds the target already cleared and throws instead of touching null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFeeShipTextView = null;
    target.mTypeTextView = null;
    target.mCodeTextView = null;
    target.mPhoneTextView = null;
    target.mMoneyTextView = null;
    target.mCancelButton = null;
    target.mStatusTextView = null;
    target.mFromAddressTextView = null;
    target.mToAddressTextView = null;
    target.mReceiveButton = null;
    target.mReceiverTextView = null;
    target.bottomSheet = null;
    target.mFab = null;
    target.mBottomView = null;
    target.mTimeTextView = null;

    // Detaching each listener before dropping the view keeps the views from holding the fragment
    // through the handlers.
    view7f0b005b.setOnClickListener(null);
    view7f0b005b = null;
    view7f0b0123.setOnClickListener(null);
    view7f0b0123 = null;
    view7f0b0235.setOnClickListener(null);
    view7f0b0235 = null;
  }
}
