/*
 * Binds and releases the two SupplierFragment views by hand, in the form ButterKnife generates:
 * the constructor looks each id up in the inflated layout and assigns the fragment field, and
 * unbind sets both fields back to null.
 */
package com.welromex.content.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.R;
import com.wang.avi.AVLoadingIndicatorView;

public class SupplierFragment_ViewBinding implements Unbinder {
  private SupplierFragment target;

  public SupplierFragment_ViewBinding(SupplierFragment target, View source) {
    this.target = target;

    target.mAVLoadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mAVLoadingIndicatorView'", AVLoadingIndicatorView.class);
    target.mSupplierListView = Utils.findRequiredViewAsType(source, com.welromex.nailsandspa.R.id.supplier_listView, "field 'mSupplierListView'", ListView.class);
  }

  @Override
  public void unbind() {
    SupplierFragment target = this.target;
    // unbind may run only once; a second call throws, and the target reference is dropped before
    // the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAVLoadingIndicatorView = null;
    target.mSupplierListView = null;
  }
}
