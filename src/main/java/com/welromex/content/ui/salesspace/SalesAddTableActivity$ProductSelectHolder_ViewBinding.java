/*
 * Binds a ProductSelectHolder's row fields to their views inside a given root view, and clears
 * them again on unbind.
 */
package com.welromex.content.ui.salesspace;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class SalesAddTableActivity$ProductSelectHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; null after unbind, which is how a second unbind is
   * detected.
   */
  private SalesAddTableActivity.ProductSelectHolder target;

  @UiThread
  public SalesAddTableActivity$ProductSelectHolder_ViewBinding(
      SalesAddTableActivity.ProductSelectHolder target, View source) {
    this.target = target;

    // The required-view lookups fail at bind time if a view id is missing from the layout or the
    // view has a different type, rather than leaving a null field.
    target.avatar_imageView = Utils.findRequiredViewAsType(source, R.id.avatar_imageView, "field 'avatar_imageView'", ImageView.class);
    target.name_textView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'name_textView'", TextView.class);
    target.price_textView = Utils.findRequiredViewAsType(source, R.id.price_textView, "field 'price_textView'", TextView.class);
    target.unit_label = Utils.findRequiredViewAsType(source, R.id.unit_label, "field 'unit_label'", TextView.class);
    target.add_view = Utils.findRequiredView(source, R.id.add_view, "field 'add_view'");
    target.minus_view = Utils.findRequiredView(source, R.id.minus_view, "field 'minus_view'");
    target.total_selected_view = Utils.findRequiredView(source, R.id.total_selected_view, "field 'total_selected_view'");
    target.total_textView = Utils.findRequiredViewAsType(source, R.id.total_textView, "field 'total_textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SalesAddTableActivity.ProductSelectHolder target = this.target;
    // A second unbind throws, so each binding object can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are, so the binding no longer points at the
    // holder even though the holder object is still used below.
    this.target = null;

    target.avatar_imageView = null;
    target.name_textView = null;
    target.price_textView = null;
    target.unit_label = null;
    target.add_view = null;
    target.minus_view = null;
    target.total_selected_view = null;
    target.total_textView = null;
  }
}
