/*
 * Looks up PaymentFragment's recycler view and load-more view in the inflated layout and clears
 * them on unbind. findRequired* throws if an id is missing or has the wrong type, naming the field
 * in the message.
 */
package com.welromex.content.ui.saigontaste.new2023;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class PaymentFragment_ViewBinding implements Unbinder {
  private PaymentFragment target;

  public PaymentFragment_ViewBinding(PaymentFragment target, View source) {
    this.target = target;

    target.mTransactionRecyclerView = Utils.findRequiredViewAsType(source, R.id.transaction_recyclerView, "field 'mTransactionRecyclerView'", RecyclerView.class);
    target.mLoadMoreView = Utils.findRequiredView(source, R.id.load_more_view, "field 'mLoadMoreView'");
  }

  @Override
  public void unbind() {
    PaymentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind hits the null check and throws
    // IllegalStateException.
    this.target = null;

    target.mTransactionRecyclerView = null;
    target.mLoadMoreView = null;
  }
}
