/*
 * Binds ServicesCategoriesFragment's list view and loading indicator from its inflated layout, and
 * unbind sets both fields back to null.
 */
package com.welromex.content.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;
import com.wang.avi.AVLoadingIndicatorView;

import pl.openrnd.multilevellistview.MultiLevelListView;

public class ServicesCategoriesFragment_ViewBinding implements Unbinder {
  private ServicesCategoriesFragment target;

  public ServicesCategoriesFragment_ViewBinding(ServicesCategoriesFragment target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong type fails here, during binding.
    target.mServicesListView = Utils.findRequiredViewAsType(source, R.id.services_listView, "field 'mServicesListView'", MultiLevelListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.avloadingIndicatorView, "field 'mLoadingView'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    ServicesCategoriesFragment target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mServicesListView = null;
    target.mLoadingView = null;
  }
}
