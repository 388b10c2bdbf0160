/*
 * Binds the OK and Cancel buttons of DigitalMapsActivity from a view tree to its fields and routes
 * their clicks to okClick and cancelClick through debouncing listeners. unbind undoes both and
 * clears the activity reference.
 */
package com.welromex.content.ui;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class DigitalMapsActivity_ViewBinding implements Unbinder {
  private DigitalMapsActivity target;

  /**
   * Kept so unbind can detach the OK button's click listener.
   */
  private View view7f09069a;

  /**
   * Kept so unbind can detach the Cancel button's click listener.
   */
  private View view7f090187;

  public DigitalMapsActivity_ViewBinding(DigitalMapsActivity target) {
    // Uses the window's decor view as the root that is searched for both buttons.
    this(target, target.getWindow().getDecorView());
  }

  public DigitalMapsActivity_ViewBinding(final DigitalMapsActivity target, View source) {
    this.target = target;

    View view;
    // The text names the field and method bound to this id, for the error raised when the view is
    // absent.
    view = Utils.findRequiredView(source, R.id.ok_button, "field 'mOkButton' and method 'okClick'");
    target.mOkButton = Utils.castView(view, R.id.ok_button, "field 'mOkButton'", Button.class);
    view7f09069a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'mCancelButton' and method 'cancelClick'");
    target.mCancelButton = Utils.castView(view, R.id.cancel_button, "field 'mCancelButton'", Button.class);
    view7f090187 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    DigitalMapsActivity target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOkButton = null;
    target.mCancelButton = null;

    view7f09069a.setOnClickListener(null);
    view7f09069a = null;
    view7f090187.setOnClickListener(null);
    view7f090187 = null;
  }
}
