package com.welromex.content.ui.mobilepos;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

/**
 * Binds the POSCashierFragment layout (step header and pages) and its click targets; unbind()
 * reverses every assignment made here.
 */
public class POSCashierFragment_ViewBinding implements Unbinder {
  private POSCashierFragment target;

  private View nextViewView;

  private View backViewView;

  @UiThread
  public POSCashierFragment_ViewBinding(final POSCashierFragment target, View source) {
    this.target = target;

    View view;
    target.mNextTextView = Utils.findRequiredViewAsType(source, R.id.next_textView, "field 'mNextTextView'", TextView.class);
    target.mBackTextView = Utils.findRequiredViewAsType(source, R.id.back_textView, "field 'mBackTextView'", TextView.class);
    target.mBackImageView = Utils.findRequiredViewAsType(source, R.id.back_imageView, "field 'mBackImageView'", ImageView.class);
    target.mNextImageView = Utils.findRequiredViewAsType(source, R.id.next_imageView, "field 'mNextImageView'", ImageView.class);
    target.mNavigatorView = Utils.findRequiredView(source, R.id.bottom_view, "field 'mNavigatorView'");
    view = Utils.findRequiredView(source, R.id.next_view, "method 'nextStep'");
    nextViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextStep();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_view, "method 'backStep'");
    backViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backStep();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    POSCashierFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNextTextView = null;
    target.mBackTextView = null;
    target.mBackImageView = null;
    target.mNextImageView = null;
    target.mNavigatorView = null;

    nextViewView.setOnClickListener(null);
    nextViewView = null;
    backViewView.setOnClickListener(null);
    backViewView = null;
  }
}
