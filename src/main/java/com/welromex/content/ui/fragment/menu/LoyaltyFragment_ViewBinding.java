/*
 * Binds and releases the five LoyaltyFragment views by hand, in the form ButterKnife generates.
 * The constructor resolves each id in the inflated layout with findRequiredViewAsType, which fails
 * if a view is missing or of the wrong type, and assigns the matching fragment field. unbind sets
 * the same five fields back to null.
 */
package com.welromex.content.ui.fragment.menu;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.content.ui.customview.UserInfoView;
import com.welromex.nailsandspa.R;

public class LoyaltyFragment_ViewBinding implements Unbinder {
  private LoyaltyFragment target;

  public LoyaltyFragment_ViewBinding(LoyaltyFragment target, View source) {
    this.target = target;

    target.mCouponsListView = Utils.findRequiredViewAsType(source, R.id.my_coupons_listView, "field 'mCouponsListView'", ListView.class);
    target.mWantToPayEditText = Utils.findRequiredViewAsType(source, R.id.i_want_to_pay_editText, "field 'mWantToPayEditText'", EditText.class);
    target.mTotalPayTextView = Utils.findRequiredViewAsType(source, R.id.total_pay_point_textView, "field 'mTotalPayTextView'", TextView.class);
    target.mTotalPayLabel = Utils.findRequiredViewAsType(source, R.id.total_payable_label, "field 'mTotalPayLabel'", TextView.class);
    target.mUserInfoView = Utils.findRequiredViewAsType(source, R.id.user_info_view, "field 'mUserInfoView'", UserInfoView.class);
  }

  @Override
  public void unbind() {
    LoyaltyFragment target = this.target;
    // Clearing twice throws; the target is dropped before its fields are cleared, so the binding
    // keeps no reference to the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCouponsListView = null;
    target.mWantToPayEditText = null;
    target.mTotalPayTextView = null;
    target.mTotalPayLabel = null;
    target.mUserInfoView = null;
  }
}
