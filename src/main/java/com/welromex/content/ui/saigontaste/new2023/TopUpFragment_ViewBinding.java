/*
 * Binds the list and the load-more view of TopUpFragment from its inflated layout, and clears them
 * again on unbind. ButterKnife.bind in TopUpFragment finds this class by its name, so the class
 * name and the bound field names must stay in step with the fragment.
 */
package com.welromex.content.ui.saigontaste.new2023;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class TopUpFragment_ViewBinding implements Unbinder {
  private TopUpFragment target;

  @UiThread
  public TopUpFragment_ViewBinding(TopUpFragment target, View source) {
    this.target = target;

    target.mTransactionRecyclerView = Utils.findRequiredViewAsType(source, R.id.transaction_recyclerView, "field 'mTransactionRecyclerView'", RecyclerView.class);
    target.mLoadMoreView = Utils.findRequiredView(source, R.id.load_more_view, "field 'mLoadMoreView'");
  }

  @Override
  public void unbind() {
    TopUpFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTransactionRecyclerView = null;
    target.mLoadMoreView = null;
  }
}
