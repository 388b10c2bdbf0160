/*
 * Binds views from the CashierOrderStep1Fragment layout into the fragment's fields, failing when a
 * view is missing or has the wrong type, and routes clicks on the total label to
 * showSelectedItemOnly. unbind reverses both and may run only once per binding.
 */
package com.welromex.content.ui.mobilepos.cashieroder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class CashierOrderStep1Fragment_ViewBinding implements Unbinder {
  private CashierOrderStep1Fragment target;

  /**
   * Keeps the total label so that unbind can remove its click listener after the target's fields
   * are cleared.
   */
  private View view7f0909e5;

  public CashierOrderStep1Fragment_ViewBinding(final CashierOrderStep1Fragment target, View source) {
    this.target = target;

    View view;
    target.mProductsRecyclerView = Utils.findRequiredViewAsType(source, R.id.products_recyclerView, "field 'mProductsRecyclerView'", RecyclerView.class);
    // One lookup serves both the field and the click handler, so its error message names both.
    view = Utils.findRequiredView(source, R.id.total_selected_textView, "field 'mTotalTextView' and method 'showSelectedItemOnly'");
    target.mTotalTextView = Utils.castView(view, R.id.total_selected_textView, "field 'mTotalTextView'", TextView.class);
    view7f0909e5 = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a single
    // tap runs showSelectedItemOnly only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSelectedItemOnly();
      }
    });
    target.mAmountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textView, "field 'mAmountTextView'", TextView.class);
    target.mCurrencyLabel = Utils.findRequiredViewAsType(source, R.id.currency_label, "field 'mCurrencyLabel'", TextView.class);
    target.mNavigatorView = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'mNavigatorView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CashierOrderStep1Fragment target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProductsRecyclerView = null;
    target.mTotalTextView = null;
    target.mAmountTextView = null;
    target.mCurrencyLabel = null;
    target.mNavigatorView = null;

    view7f0909e5.setOnClickListener(null);
    view7f0909e5 = null;
  }
}
