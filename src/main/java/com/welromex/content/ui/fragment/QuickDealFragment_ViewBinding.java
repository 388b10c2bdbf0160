/*
 * Binds QuickDealFragment's list view and user info view from the inflated layout, throwing if
 * either id is missing or has the wrong type. unbind clears both fields and may run only once.
 */
package com.welromex.content.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.content.ui.customview.UserInfoView;
import com.welromex.nailsandspa.R;

public class QuickDealFragment_ViewBinding implements Unbinder {
  private QuickDealFragment target;

  public QuickDealFragment_ViewBinding(QuickDealFragment target, View source) {
    this.target = target;

    target.servicesListView = Utils.findRequiredViewAsType(source, R.id.service_listView, "field 'servicesListView'", ListView.class);
    target.userInfoView = Utils.findRequiredViewAsType(source, R.id.user_info_view, "field 'userInfoView'", UserInfoView.class);
  }

  @Override
  public void unbind() {
    QuickDealFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail at the guard above.
    this.target = null;

    target.servicesListView = null;
    target.userInfoView = null;
  }
}
