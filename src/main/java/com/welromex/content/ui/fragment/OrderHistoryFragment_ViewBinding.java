/*
 * Looks up the views of OrderHistoryFragment's layout by id, stores them in the fragment's fields,
 * and wires two labels to the fragment's showHistory and showMaps. The constructor must run after
 * the layout is inflated, with source as its root. unbind clears every field and both listeners,
 * and it may be called only once.
 */
package com.welromex.content.ui.fragment;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class OrderHistoryFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A second unbind then finds it null and throws.
   */
  private OrderHistoryFragment target;

  /**
   * Kept only so that unbind can remove the click listener from this view.
   */
  private View view7f0b022a;

  private View view7f0b022b;

  public OrderHistoryFragment_ViewBinding(final OrderHistoryFragment target, View source) {
    this.target = target;

    View view;
    // A missing or wrongly typed view fails here, with the quoted text naming the field in the
    // error.
    target.mFilterLabel = Utils.findRequiredViewAsType(source, R.id.filter_label, "field 'mFilterLabel'", TextView.class);
    target.mFilterSpinner = Utils.findRequiredViewAsType(source, R.id.filter_spinner, "field 'mFilterSpinner'", Spinner.class);
    // The history label is looked up once and serves both as the field and as the click source.
    view = Utils.findRequiredView(source, R.id.history_label, "field 'mHistoryLabel' and method 'showHistory'");
    target.mHistoryLabel = Utils.castView(view, R.id.history_label, "field 'mHistoryLabel'", TextView.class);
    view7f0b022a = view;
    // The debouncing listener drops rapid repeat taps, so showHistory is not run twice by one
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHistory();
      }
    });
    target.mOrderRecyclerView = Utils.findRequiredViewAsType(source, R.id.order_recyclerView, "field 'mOrderRecyclerView'", RecyclerView.class);
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.status_textView, "field 'mStatusTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.maps_label, "field 'mMapsLabel' and method 'showMaps'");
    target.mMapsLabel = Utils.castView(view, R.id.maps_label, "field 'mMapsLabel'", TextView.class);
    view7f0b022b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMaps();
      }
    });
  }

  @Override
  public void unbind() {
    OrderHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilterLabel = null;
    target.mFilterSpinner = null;
    target.mHistoryLabel = null;
    target.mOrderRecyclerView = null;
    target.mStatusTextView = null;
    target.mMapsLabel = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous click handlers.
    view7f0b022a.setOnClickListener(null);
    view7f0b022a = null;
    view7f0b022b.setOnClickListener(null);
    view7f0b022b = null;
  }
}
