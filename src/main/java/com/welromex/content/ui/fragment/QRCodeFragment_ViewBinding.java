/*
 * Binds the QR code fragment's views from an inflated layout. Each required view is looked up by
 * id, cast where its field needs a narrower type, and stored on the fragment, and five of the
 * views get click listeners that call the matching fragment method. The five view7f… fields keep
 * the views that carry listeners so that unbind can detach those listeners later. The constructor
 * must run before unbind, and unbind may run only once.
 */
package com.welromex.content.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class QRCodeFragment_ViewBinding implements Unbinder {
  private QRCodeFragment target;

  private View view7f0902e4;

  private View view7f0903b0;

  private View view7f090407;

  private View view7f090732;

  private View view7f090404;

  public QRCodeFragment_ViewBinding(final QRCodeFragment target, View source) {
    this.target = target;

    View view;
    // The description string is what the lookup reports if the id is absent from the layout, so
    // the screen fails at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.dim_view, "field 'mDimView' and method 'dimeViewClick'");
    target.mDimView = view;
    view7f0902e4 = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not call the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dimeViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.flash_toggle_button, "field 'mFlashToggleButton' and method 'toggleFlash'");
    // This casts the view already found on the line above; if the layout uses another widget type,
    // the cast throws with the given description.
    target.mFlashToggleButton = Utils.castView(view, R.id.flash_toggle_button, "field 'mFlashToggleButton'", Button.class);
    view7f0903b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleFlash();
      }
    });
    // The title, content frame and main view get no listener, so no view reference is kept for
    // them.
    target.mTitleLabel = Utils.findRequiredViewAsType(source, R.id.title_label, "field 'mTitleLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.history_button, "field 'mHistoryButton' and method 'showHistory'");
    target.mHistoryButton = Utils.castView(view, R.id.history_button, "field 'mHistoryButton'", Button.class);
    view7f090407 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.picture_button, "field 'mPictureButton' and method 'selectFromMemory'");
    target.mPictureButton = Utils.castView(view, R.id.picture_button, "field 'mPictureButton'", Button.class);
    view7f090732 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectFromMemory();
      }
    });
    target.mContentFrame = Utils.findRequiredViewAsType(source, R.id.content_frame, "field 'mContentFrame'", ViewGroup.class);
    target.mMainView = Utils.findRequiredView(source, R.id.main_view, "field 'mMainView'");
    // The help button has no field on the fragment, so this kept reference is the only way unbind
    // can reach it.
    view = Utils.findRequiredView(source, R.id.help_button, "method 'showHelp'");
    view7f090404 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHelp();
      }
    });
  }

  @Override
  public void unbind() {
    QRCodeFragment target = this.target;
    // A second unbind, or an unbind after the fields are cleared, fails here instead of
    // dereferencing null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later call stops at the guard above.
    this.target = null;

    target.mDimView = null;
    target.mFlashToggleButton = null;
    target.mTitleLabel = null;
    target.mHistoryButton = null;
    target.mPictureButton = null;
    target.mContentFrame = null;
    target.mMainView = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // fragment reachable.
    view7f0902e4.setOnClickListener(null);
    view7f0902e4 = null;
    view7f0903b0.setOnClickListener(null);
    view7f0903b0 = null;
    view7f090407.setOnClickListener(null);
    view7f090407 = null;
    view7f090732.setOnClickListener(null);
    view7f090732 = null;
    view7f090404.setOnClickListener(null);
    view7f090404 = null;
  }
}
