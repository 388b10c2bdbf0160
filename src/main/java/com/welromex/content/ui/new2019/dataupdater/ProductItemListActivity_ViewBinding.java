/*
 * Assigns the activity's five bound view fields by looking up each id in a view tree and casting
 * it to the field's type, and sets them back to null on unbind.
 */
package com.welromex.content.ui.new2019.dataupdater;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class ProductItemListActivity_ViewBinding implements Unbinder {
  private ProductItemListActivity target;

  public ProductItemListActivity_ViewBinding(ProductItemListActivity target) {
    // With no root given, lookups run in the activity window's decor view, which holds the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  public ProductItemListActivity_ViewBinding(ProductItemListActivity target, View source) {
    this.target = target;

    // Each lookup is required: the string names the field in the error raised when the id is
    // missing or the view has another type.
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.id_tv_status, "field 'tvStatus'", TextView.class);
    target.mSpinnerType = Utils.findRequiredViewAsType(source, R.id.id_spinner_type, "field 'mSpinnerType'", Spinner.class);
    target.btnAddPromotion = Utils.findRequiredViewAsType(source, R.id.btn_add_promotion_id, "field 'btnAddPromotion'", Button.class);
    target.lvProduct = Utils.findRequiredViewAsType(source, R.id.id_lv_product_group, "field 'lvProduct'", ListView.class);
    target.mAvLoading = Utils.findRequiredViewAsType(source, R.id.avloadingIndicatorView, "field 'mAvLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ProductItemListActivity target = this.target;
    // A second unbind is refused with an exception, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStatus = null;
    target.mSpinnerType = null;
    target.btnAddPromotion = null;
    target.lvProduct = null;
    target.mAvLoading = null;
  }
}
