/*
 * Connects the views of a TransportFragment layout to the fragment's fields, wires five click
 * handlers, and reverses both in unbind. There is no single-argument constructor, so the caller
 * must pass the fragment's root view as source. Each lookup goes through ButterKnife's Utils,
 * which throws with the quoted description when an id is missing or the view is not of the
 * requested type. Views with handlers are remembered in private fields so their listeners can be
 * detached later, and unbind may run only once.
 */
package com.welromex.content.ui.bigdatatrace;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.content.ui.customview.InstantAutoComplete;
import com.welromex.nailsandspa.R;

public class TransportFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the binding as cleared.
   */
  private TransportFragment target;

  private View bookNowButtonView;
  private View cancelButtonView;
  /**
   * These three views have no counterpart field on the fragment; the binding holds them only to
   * remove their listeners in unbind.
   */
  private View reverseViewField;
  private View currentViewField;
  private View targetViewField;

  public TransportFragment_ViewBinding(final TransportFragment target, View source) {
    this.target = target;

    View view;
    // Both address inputs must be InstantAutoComplete instances, otherwise findRequiredViewAsType
    // throws.
    target.mCurrentAddressEditText = Utils.findRequiredViewAsType(source, R.id.current_address, "field 'mCurrentAddressEditText'", InstantAutoComplete.class);
    target.mTargetAddressEditText = Utils.findRequiredViewAsType(source, R.id.target_address, "field 'mTargetAddressEditText'", InstantAutoComplete.class);
    target.mTargetImageView = Utils.findRequiredViewAsType(source, R.id.target_imageView, "field 'mTargetImageView'", ImageView.class);
    target.mBookNowView = Utils.findRequiredViewAsType(source, R.id.book_now_view, "field 'mBookNowView'", ViewGroup.class);
    target.mFeeShipTextView = Utils.findRequiredViewAsType(source, R.id.fee_ship_textView, "field 'mFeeShipTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.book_now_button, "field 'mBookNowButton' and method 'bookTransport'");
    target.mBookNowButton = Utils.castView(view, R.id.book_now_button, "field 'mBookNowButton'", Button.class);
    bookNowButtonView = view;
    // The debouncing listener ignores a repeat tap that comes before the main thread re-enables
    // clicks, so a quick double tap books only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bookTransport();
      }
    });
    view = Utils.findRequiredView(source, com.facebook.R.id.cancel_button, "field 'mCancelButton' and method 'cancelTarget'");
    target.mCancelButton = Utils.castView(view, com.facebook.R.id.cancel_button, "field 'mCancelButton'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelTarget();
      }
    });
    target.mFeeShipLabel = Utils.findRequiredViewAsType(source, R.id.fee_ship_label, "field 'mFeeShipLabel'", TextView.class);
    target.mCenterImageView = Utils.findRequiredViewAsType(source, R.id.center_imageView, "field 'mCenterImageView'", ImageView.class);
    target.mCurrentProgressBar = Utils.findRequiredViewAsType(source, R.id.current_progressBar, "field 'mCurrentProgressBar'", ProgressBar.class);
    target.mTargetProgressBar = Utils.findRequiredViewAsType(source, R.id.target_progressBar, "field 'mTargetProgressBar'", ProgressBar.class);
    // The description names only a method, which is all the error message will mention if
    // reverse_view is absent from the layout.
    view = Utils.findRequiredView(source, R.id.reverse_view, "method 'reverseClick'");
    reverseViewField = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reverseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.current_view, "method 'moveToCurrentLocation'");
    currentViewField = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToCurrentLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.target_view, "method 'targetViewClick'");
    targetViewField = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.targetViewClick();
      }
    });
  }

  @Override
  public void unbind() {
    TransportFragment target = this.target;
    // Throws on a second call, since target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCurrentAddressEditText = null;
    target.mTargetAddressEditText = null;
    target.mTargetImageView = null;
    target.mBookNowView = null;
    target.mFeeShipTextView = null;
    target.mBookNowButton = null;
    target.mCancelButton = null;
    target.mFeeShipLabel = null;
    target.mCenterImageView = null;
    target.mCurrentProgressBar = null;
    target.mTargetProgressBar = null;

    // Detaching the listeners drops the references the anonymous listeners hold to the fragment,
    // so the views cannot keep it alive after unbind.
    bookNowButtonView.setOnClickListener(null);
    bookNowButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    reverseViewField.setOnClickListener(null);
    reverseViewField = null;
    currentViewField.setOnClickListener(null);
    currentViewField = null;
    targetViewField.setOnClickListener(null);
    targetViewField = null;
  }
}
