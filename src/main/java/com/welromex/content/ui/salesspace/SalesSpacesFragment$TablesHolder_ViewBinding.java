/*
 * Connects a TablesHolder to the views of one inflated table row. The constructor looks up twelve
 * views by id in that row and stores them in the holder's fields, and unbind clears them again.
 * The constructor must run before any of those fields is read, and unbind can run only once per
 * binding.
 */
package com.welromex.content.ui.salesspace;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.welromex.nailsandspa.R;

public class SalesSpacesFragment$TablesHolder_ViewBinding implements Unbinder {
  private SalesSpacesFragment.TablesHolder target;

  public SalesSpacesFragment$TablesHolder_ViewBinding(SalesSpacesFragment.TablesHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the row. The typed form also throws
    // when the view is not of the given class, so a layout lacking one of these views fails here
    // instead of leaving a null field.
    target.status_textView = Utils.findRequiredViewAsType(source, R.id.status_textView, "field 'status_textView'", TextView.class);
    target.name_textView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'name_textView'", TextView.class);
    target.cashier_view = Utils.findRequiredView(source, R.id.cashier_view, "field 'cashier_view'");
    target.view_order_view = Utils.findRequiredView(source, R.id.view_order_view, "field 'view_order_view'");
    target.add_item = Utils.findRequiredView(source, R.id.add_item, "field 'add_item'");
    target.running_view = Utils.findRequiredView(source, R.id.running_view, "field 'running_view'");
    target.add_view = Utils.findRequiredView(source, R.id.add_view, "field 'add_view'");
    target.payment_label = Utils.findRequiredViewAsType(source, R.id.payment_label, "field 'payment_label'", TextView.class);
    target.view_order_label = Utils.findRequiredViewAsType(source, R.id.view_order_label, "field 'view_order_label'", TextView.class);
    target.add_item_label = Utils.findRequiredViewAsType(source, R.id.add_item_label, "field 'add_item_label'", TextView.class);
    target.more_imageView = Utils.findRequiredViewAsType(source, R.id.more_imageView, "field 'more_imageView'", ImageView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.time_textView, "field 'timeTextView'", RelativeTimeTextView.class);
  }

  @Override
  public void unbind() {
    SalesSpacesFragment.TablesHolder target = this.target;
    // The target is dropped before its fields are cleared, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.status_textView = null;
    target.name_textView = null;
    target.cashier_view = null;
    target.view_order_view = null;
    target.add_item = null;
    target.running_view = null;
    target.add_view = null;
    target.payment_label = null;
    target.view_order_label = null;
    target.add_item_label = null;
    target.more_imageView = null;
    target.timeTextView = null;
  }
}
