/*
 * Connects and later disconnects the two menu buttons of the data updater screen. Each button is
 * looked up by id from the given root or the activity's decor view, and unbind nulls both fields,
 * throwing if it is called a second time.
 */
package com.welromex.content.ui.new2019.dataupdater;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class DataUpdaterActivity_ViewBinding implements Unbinder {
  private DataUpdaterActivity target;

  public DataUpdaterActivity_ViewBinding(DataUpdaterActivity target) {
    // Uses the window's decor view, so this must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public DataUpdaterActivity_ViewBinding(DataUpdaterActivity target, View source) {
    this.target = target;

    target.btnUpdateProduct = Utils.findRequiredViewAsType(source, R.id.btn_update_product_id, "field 'btnUpdateProduct'", Button.class);
    target.btnUpdatePromotion = Utils.findRequiredViewAsType(source, R.id.btn_update_promotion_id, "field 'btnUpdatePromotion'", Button.class);
  }

  @Override
  public void unbind() {
    DataUpdaterActivity target = this.target;
    // A repeated unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnUpdateProduct = null;
    target.btnUpdatePromotion = null;
  }
}
