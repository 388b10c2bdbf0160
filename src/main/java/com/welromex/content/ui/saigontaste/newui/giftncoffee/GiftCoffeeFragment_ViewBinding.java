/*
 * Binds GiftCoffeeFragment's grid field to the id_gv_product view in the inflated layout and
 * clears it again on unbind.
 */
package com.welromex.content.ui.saigontaste.newui.giftncoffee;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class GiftCoffeeFragment_ViewBinding implements Unbinder {
  private GiftCoffeeFragment target;

  public GiftCoffeeFragment_ViewBinding(GiftCoffeeFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a GridView; the message names the field.
    target.gvCategory = Utils.findRequiredViewAsType(source, R.id.id_gv_product, "field 'gvCategory'", GridView.class);
  }

  @Override
  public void unbind() {
    GiftCoffeeFragment target = this.target;
    // The target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvCategory = null;
  }
}
