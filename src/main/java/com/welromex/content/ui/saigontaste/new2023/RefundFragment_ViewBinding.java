/*
 * Looks up RefundFragment's recycler view and load-more view in the inflated layout and nulls them
 * on unbind. A missing or wrongly typed view id makes findRequired* throw with the field name in
 * the message.
 */
package com.welromex.content.ui.saigontaste.new2023;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class RefundFragment_ViewBinding implements Unbinder {
  private RefundFragment target;

  public RefundFragment_ViewBinding(RefundFragment target, View source) {
    this.target = target;

    target.mTransactionRecyclerView = Utils.findRequiredViewAsType(source, R.id.transaction_recyclerView, "field 'mTransactionRecyclerView'", RecyclerView.class);
    target.mLoadMoreView = Utils.findRequiredView(source, R.id.load_more_view, "field 'mLoadMoreView'");
  }

  @Override
  public void unbind() {
    RefundFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind throw IllegalStateException.
    this.target = null;

    target.mTransactionRecyclerView = null;
    target.mLoadMoreView = null;
  }
}
