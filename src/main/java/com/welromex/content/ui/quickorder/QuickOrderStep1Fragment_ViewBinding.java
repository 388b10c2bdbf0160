/*
 * Binds the fragment's views and click handlers to the inflated layout, then clears them again on
 * unbind. The constructor looks up each required view by id and assigns it to the fragment's
 * field. It also wires the next button to nextStep and the statistic view to showSelectedItemOnly.
 * unbind nulls those fields and detaches the listeners, and it may be called only once.
 */
package com.welromex.content.ui.quickorder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class QuickOrderStep1Fragment_ViewBinding implements Unbinder {
  private QuickOrderStep1Fragment target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View nextButtonView;
  private View statisticView;

  public QuickOrderStep1Fragment_ViewBinding(final QuickOrderStep1Fragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once if the layout lacks the id or the view has another
    // type.
    target.mProductsRecyclerView = Utils.findRequiredViewAsType(source, R.id.products_recyclerView, "field 'mProductsRecyclerView'", RecyclerView.class);
    target.mTotalLabel = Utils.findRequiredViewAsType(source, R.id.total_label, "field 'mTotalLabel'", TextView.class);
    target.mTotalTextView = Utils.findRequiredViewAsType(source, R.id.total_textView, "field 'mTotalTextView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.next_button, "field 'mNextButton' and method 'nextStep'");
    target.mNextButton = Utils.castView(view, R.id.next_button, "field 'mNextButton'", Button.class);
    nextButtonView = view;
    // A debouncing listener drops repeat clicks that land in quick succession, so one tap moves to
    // the next step only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextStep();
      }
    });
    target.mCountItemTextView = Utils.findRequiredViewAsType(source, R.id.count_items_textView, "field 'mCountItemTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.statistic_view, "method 'showSelectedItemOnly'");
    statisticView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSelectedItemOnly();
      }
    });
  }

  @Override
  public void unbind() {
    QuickOrderStep1Fragment target = this.target;
    // A second unbind call throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProductsRecyclerView = null;
    target.mTotalLabel = null;
    target.mTotalTextView = null;
    target.mNextButton = null;
    target.mCountItemTextView = null;

    // The listeners are removed so the detached views no longer reference the fragment.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    statisticView.setOnClickListener(null);
    statisticView = null;
  }
}
