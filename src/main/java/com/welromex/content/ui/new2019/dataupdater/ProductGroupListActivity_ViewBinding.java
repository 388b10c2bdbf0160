/*
 * Binds the views of ProductGroupListActivity to its annotated fields by id, and clears them again
 * on unbind. Each lookup is required and typed, so a missing id or a wrong view type fails at bind
 * time.
 */
package com.welromex.content.ui.new2019.dataupdater;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class ProductGroupListActivity_ViewBinding implements Unbinder {
  private ProductGroupListActivity target;

  public ProductGroupListActivity_ViewBinding(ProductGroupListActivity target) {
    // Searches the whole window's decor view, so the content view must already be set when
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  public ProductGroupListActivity_ViewBinding(ProductGroupListActivity target, View source) {
    this.target = target;

    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.id_tv_status, "field 'tvStatus'", TextView.class);
    target.mSpinnerType = Utils.findRequiredViewAsType(source, R.id.id_spinner_type, "field 'mSpinnerType'", Spinner.class);
    target.btnAddPromotion = Utils.findRequiredViewAsType(source, R.id.btn_add_promotion_id, "field 'btnAddPromotion'", Button.class);
    target.lvProduct = Utils.findRequiredViewAsType(source, R.id.id_lv_product_group, "field 'lvProduct'", ListView.class);
  }

  @Override
  public void unbind() {
    ProductGroupListActivity target = this.target;
    // Unbinding may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStatus = null;
    target.mSpinnerType = null;
    target.btnAddPromotion = null;
    target.lvProduct = null;
  }
}
