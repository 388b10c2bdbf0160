/*
 * Finds the grid, the status view and the three filter labels for SalesSpacesFragment. Taps on the
 * all, free and opened areas go to filterTables with the tapped view, so the fragment tells the
 * filters apart by that view. unbind must follow the constructor, and only once; it nulls the
 * fields and detaches the three listeners.
 */
package com.welromex.content.ui.salesspace;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.content.ui.customview.StatusView;
import com.welromex.nailsandspa.R;

/**
 * Binds the SalesSpacesFragment layout (table grid, filters, merge and move bars) and its click
 * target; unbind() reverses every assignment made here.
 */
public class SalesSpacesFragment_ViewBinding implements Unbinder {
  private SalesSpacesFragment target;

  /**
   * The three filter areas are not fragment fields; they are kept here only so unbind can remove
   * their listeners.
   */
  private View allViewView;

  private View freeViewView;

  private View openedViewView;

  @UiThread
  public SalesSpacesFragment_ViewBinding(final SalesSpacesFragment target, View source) {
    this.target = target;

    View view;
    target.mSalesPlacesRecyclerView = Utils.findRequiredViewAsType(source, R.id.sales_places_recyclerView, "field 'mSalesPlacesRecyclerView'", RecyclerView.class);
    // The status view must be a StatusView, or binding fails with an error naming the field.
    target.mStatusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'mStatusView'", StatusView.class);
    target.mAllLabel = Utils.findRequiredViewAsType(source, R.id.all_label, "field 'mAllLabel'", TextView.class);
    target.mFreeLabel = Utils.findRequiredViewAsType(source, R.id.free_label, "field 'mFreeLabel'", TextView.class);
    target.mOpenedLabel = Utils.findRequiredViewAsType(source, R.id.opened_label, "field 'mOpenedLabel'", TextView.class);
    // Only the click method is bound, so the description names the method alone.
    view = Utils.findRequiredView(source, R.id.all_view, "method 'filterTables'");
    allViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, since it is how filterTables learns which filter was
        // tapped.
        target.filterTables(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.free_view, "method 'filterTables'");
    freeViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterTables(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.opened_view, "method 'filterTables'");
    openedViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterTables(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SalesSpacesFragment target = this.target;
    // Bindings are cleared once; target is nulled next, so a second call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSalesPlacesRecyclerView = null;
    target.mStatusView = null;
    target.mAllLabel = null;
    target.mFreeLabel = null;
    target.mOpenedLabel = null;

    allViewView.setOnClickListener(null);
    allViewView = null;
    freeViewView.setOnClickListener(null);
    freeViewView = null;
    openedViewView.setOnClickListener(null);
    openedViewView = null;
  }
}
