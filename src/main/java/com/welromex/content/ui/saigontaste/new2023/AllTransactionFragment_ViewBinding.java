/*
 * Binds the transaction list and its load-more view from the fragment's inflated layout into the
 * fragment's fields, and clears them on unbind. A second unbind throws, because the target is
 * cleared first.
 */
package com.welromex.content.ui.saigontaste.new2023;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class AllTransactionFragment_ViewBinding implements Unbinder {
  private AllTransactionFragment target;

  public AllTransactionFragment_ViewBinding(AllTransactionFragment target, View source) {
    this.target = target;

    target.mTransactionRecyclerView = Utils.findRequiredViewAsType(source, R.id.transaction_recyclerView, "field 'mTransactionRecyclerView'", RecyclerView.class);
    // Bound as a plain View, with no type check, since only its visibility is changed.
    target.mLoadMoreView = Utils.findRequiredView(source, R.id.load_more_view, "field 'mLoadMoreView'");
  }

  @Override
  public void unbind() {
    AllTransactionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTransactionRecyclerView = null;
    target.mLoadMoreView = null;
  }
}
