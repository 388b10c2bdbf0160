/*
 * Binds ScanBuyMainActivity's views and click handlers to the layout and later releases them. The
 * constructor looks up each view id under a source view and stores it in the activity's field. For
 * clickable views it also keeps its own reference and attaches a debouncing listener that calls
 * the matching activity method. unbind clears the activity's fields and detaches every listener
 * through those kept references, so it must run once, after the constructor.
 */
package com.welromex.content.ui.scanbuy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class ScanBuyMainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value is how a second unbind call is detected.
   */
  private ScanBuyMainActivity target;

  /**
   * Each *Clickable field holds the view a listener was set on, so unbind can remove that
   * listener. This includes the fab and header, which have no field on the activity.
   */
  private View dimViewClickable;
  private View flashToggleButtonClickable;
  private View swapCameraClickable;
  private View dimFullViewClickable;
  private View restartButtonClickable;
  private View paymentButtonClickable;
  private View fabClickable;
  private View headerViewClickable;

  public ScanBuyMainActivity_ViewBinding(ScanBuyMainActivity target) {
    // Searches the whole window from its decor view, so the activity's content view must already
    // be set when this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ScanBuyMainActivity_ViewBinding(ScanBuyMainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at once with this description when the id is missing from source, so
    // binding never completes half-way; the same holds for every lookup below.
    view = Utils.findRequiredView(source, R.id.dim_view, "field 'mDimView' and method 'dimeViewClick'");
    target.mDimView = view;
    dimViewClickable = view;
    // Butterknife's debouncing listener ignores further clicks, on any view using it, until the
    // main thread has run its queued re-enable step. A quick double tap therefore runs
    // dimeViewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dimeViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.flash_toggle_button, "field 'mFlashToggleButton' and method 'toggleFlash'");
    // castView checks that the view already found is a Button, so the field and the click listener
    // share the same instance.
    target.mFlashToggleButton = Utils.castView(view, R.id.flash_toggle_button, "field 'mFlashToggleButton'", Button.class);
    flashToggleButtonClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleFlash();
      }
    });
    view = Utils.findRequiredView(source, R.id.swap_camera_button, "field 'mSwapCamera' and method 'swapCamera'");
    target.mSwapCamera = Utils.castView(view, R.id.swap_camera_button, "field 'mSwapCamera'", Button.class);
    swapCameraClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.swapCamera();
      }
    });
    // Views bound without a listener need only the typed lookup and no kept reference.
    target.mContentFrame = Utils.findRequiredViewAsType(source, R.id.content_frame, "field 'mContentFrame'", ViewGroup.class);
    target.mStatusImageView = Utils.findRequiredViewAsType(source, R.id.status_imageView, "field 'mStatusImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.dim_full_view, "field 'mDimFullView' and method 'dimFullViewTapped'");
    target.mDimFullView = view;
    dimFullViewClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dimFullViewTapped();
      }
    });
    target.mProductRecyclerView = Utils.findRequiredViewAsType(source, R.id.products_recyclerView, "field 'mProductRecyclerView'", RecyclerView.class);
    target.mSelectedTextView = Utils.findRequiredViewAsType(source, R.id.selected_textView, "field 'mSelectedTextView'", TextView.class);
    target.mTapToSeeTextView = Utils.findRequiredViewAsType(source, R.id.tap_to_see_textView, "field 'mTapToSeeTextView'", TextView.class);
    target.mAmountLabel = Utils.findRequiredViewAsType(source, R.id.amount_label, "field 'mAmountLabel'", TextView.class);
    target.mAmountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textView, "field 'mAmountTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.restart_button, "field 'mRestartButton' and method 'restart'");
    target.mRestartButton = Utils.castView(view, R.id.restart_button, "field 'mRestartButton'", Button.class);
    restartButtonClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.restart();
      }
    });
    view = Utils.findRequiredView(source, R.id.payment_button, "field 'mPaymentButton' and method 'payment'");
    target.mPaymentButton = Utils.castView(view, R.id.payment_button, "field 'mPaymentButton'", Button.class);
    paymentButtonClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payment();
      }
    });
    // The fab and header are only click targets: the activity gets no field for them, just the
    // handler call.
    view = Utils.findRequiredView(source, R.id.fab, "method 'showBottomSheet'");
    fabClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBottomSheet();
      }
    });
    view = Utils.findRequiredView(source, R.id.header_view, "method 'headerTapped'");
    headerViewClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.headerTapped();
      }
    });
  }

  @Override
  public void unbind() {
    ScanBuyMainActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the inflated views, so activity code
    // must not touch these fields after unbind.
    target.mDimView = null;
    target.mFlashToggleButton = null;
    target.mSwapCamera = null;
    target.mContentFrame = null;
    target.mStatusImageView = null;
    target.mDimFullView = null;
    target.mProductRecyclerView = null;
    target.mSelectedTextView = null;
    target.mTapToSeeTextView = null;
    target.mAmountLabel = null;
    target.mAmountTextView = null;
    target.mRestartButton = null;
    target.mPaymentButton = null;

    // Removing each listener cuts the link from the view back to this binding and the activity;
    // the kept reference is then cleared too.
    dimViewClickable.setOnClickListener(null);
    dimViewClickable = null;
    flashToggleButtonClickable.setOnClickListener(null);
    flashToggleButtonClickable = null;
    swapCameraClickable.setOnClickListener(null);
    swapCameraClickable = null;
    dimFullViewClickable.setOnClickListener(null);
    dimFullViewClickable = null;
    restartButtonClickable.setOnClickListener(null);
    restartButtonClickable = null;
    paymentButtonClickable.setOnClickListener(null);
    paymentButtonClickable = null;
    fabClickable.setOnClickListener(null);
    fabClickable = null;
    headerViewClickable.setOnClickListener(null);
    headerViewClickable = null;
  }
}
