/*
 * Fills InputApplicationIDFragment's bound fields from the inflated dialog view and attaches click
 * listeners that forward to the fragment's handlers; unbind undoes both. Each lookup throws if its
 * id is missing from the layout or the view has the wrong type. Connect, demo, scan and cancel all
 * go to onClick, which switches on the view id, while rescan and start call their own methods.
 * Every view given a listener is kept in a view7f… field so unbind can remove that listener.
 */
package com.welromex.content.ui.popup;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.welromex.nailsandspa.R;

public class InputApplicationIDFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private InputApplicationIDFragment target;

  /**
   * These fields exist only so unbind can clear their click listeners.
   */
  private View view7f0a00b6;

  private View view7f0a00fd;

  private View view7f0a0108;

  private View view7f0a0222;

  private View view7f0a02db;

  private View view7f0a0398;

  /**
   * source is the root view that ButterKnife.bind passes in; in the fragment it is the layout
   * inflated in onCreateDialog.
   */
  public InputApplicationIDFragment_ViewBinding(final InputApplicationIDFragment target,
      View source) {
    this.target = target;

    View view;
    target.mAppIdEditText = Utils.findRequiredViewAsType(source, R.id.app_id_editText, "field 'mAppIdEditText'", EditText.class);
    target.mAppIdLabel = Utils.findRequiredViewAsType(source, R.id.app_id_label, "field 'mAppIdLabel'", TextInputLayout.class);
    target.mScanLabel = Utils.findRequiredViewAsType(source, R.id.scan_label, "field 'mScanLabel'", TextView.class);
    target.mCancelLabel = Utils.findRequiredViewAsType(source, R.id.cancel_label, "field 'mCancelLabel'", TextView.class);
    // The description string names both the field and the method, so an error message identifies
    // both users of the view.
    view = Utils.findRequiredView(source, R.id.connect_button, "field 'mConnectButton' and method 'onClick'");
    target.mConnectButton = Utils.castView(view, R.id.connect_button, "field 'mConnectButton'", Button.class);
    view7f0a00fd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.demo_button, "field 'mDemoButton' and method 'onClick'");
    target.mDemoButton = Utils.castView(view, R.id.demo_button, "field 'mDemoButton'", Button.class);
    view7f0a0108 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFindView = Utils.findRequiredView(source, R.id.find_view, "field 'mFindView'");
    target.mAppView = Utils.findRequiredView(source, R.id.app_view, "field 'mAppView'");
    target.mShopImageView = Utils.findRequiredViewAsType(source, R.id.shop_imageView, "field 'mShopImageView'", ImageView.class);
    target.mAppNameTextView = Utils.findRequiredViewAsType(source, R.id.app_name_textView, "field 'mAppNameTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rescan_button, "field 'mRescanButton' and method 'cancelCurrentCompany'");
    target.mRescanButton = Utils.castView(view, R.id.rescan_button, "field 'mRescanButton'", Button.class);
    view7f0a02db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelCurrentCompany();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_button, "field 'mStartButton' and method 'startNewCompany'");
    target.mStartButton = Utils.castView(view, R.id.start_button, "field 'mStartButton'", Button.class);
    view7f0a0398 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startNewCompany();
      }
    });
    // This id must match the one in the fragment's annotation, which is taken from another
    // library's R class.
    target.mLoadingView = Utils.findRequiredView(source, cc.solart.turbo.R.id.loading_view, "field 'mLoadingView'");
    target.mWaitLabel = Utils.findRequiredViewAsType(source, R.id.wait_label, "field 'mWaitLabel'", TextView.class);
    // The scan and cancel buttons get a listener but no field, since the fragment only reacts to
    // their clicks.
    view = Utils.findRequiredView(source, R.id.scan_button, "method 'onClick'");
    view7f0a0222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.facebook.R.id.cancel_button, "method 'onClick'");
    view7f0a00b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InputApplicationIDFragment target = this.target;
    // A second call throws instead of clearing bindings that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields stops the fragment from holding references to views of a torn-down
    // layout.
    target.mAppIdEditText = null;
    target.mAppIdLabel = null;
    target.mScanLabel = null;
    target.mCancelLabel = null;
    target.mConnectButton = null;
    target.mDemoButton = null;
    target.mFindView = null;
    target.mAppView = null;
    target.mShopImageView = null;
    target.mAppNameTextView = null;
    target.mRescanButton = null;
    target.mStartButton = null;
    target.mLoadingView = null;
    target.mWaitLabel = null;

    // Removing each listener drops the listener's reference back to the fragment.
    view7f0a00fd.setOnClickListener(null);
    view7f0a00fd = null;
    view7f0a0108.setOnClickListener(null);
    view7f0a0108 = null;
    view7f0a02db.setOnClickListener(null);
    view7f0a02db = null;
    view7f0a0398.setOnClickListener(null);
    view7f0a0398 = null;
    view7f0a0222.setOnClickListener(null);
    view7f0a0222 = null;
    view7f0a00b6.setOnClickListener(null);
    view7f0a00b6 = null;
  }
}
