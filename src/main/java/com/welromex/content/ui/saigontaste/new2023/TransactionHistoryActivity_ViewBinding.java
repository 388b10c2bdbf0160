/*
 * Binds the activity's tab strip and pager. The one-argument constructor searches the window's
 * decor view, which holds the whole activity layout, and the other searches a given view. unbind
 * clears both fields and refuses to run twice.
 */
package com.welromex.content.ui.saigontaste.new2023;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.welromex.nailsandspa.R;

public class TransactionHistoryActivity_ViewBinding implements Unbinder {
  private TransactionHistoryActivity target;

  @UiThread
  public TransactionHistoryActivity_ViewBinding(TransactionHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransactionHistoryActivity_ViewBinding(TransactionHistoryActivity target, View source) {
    this.target = target;

    // These lookups are required: a layout lacking either id fails here instead of leaving the
    // field null.
    target.mSmartTabLayout = Utils.findRequiredViewAsType(source, R.id.smartTabLayout, "field 'mSmartTabLayout'", SmartTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    TransactionHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSmartTabLayout = null;
    target.mViewPager = null;
  }
}
