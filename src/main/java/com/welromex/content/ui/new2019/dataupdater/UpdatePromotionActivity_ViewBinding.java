/*
 * Binds UpdatePromotionActivity's four annotated view fields by finding their ids in a root view,
 * and clears them on unbind. The one-argument constructor uses the window's decor view as that
 * root. Each lookup is required, so a missing view or one of the wrong type fails during
 * construction.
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

public class UpdatePromotionActivity_ViewBinding implements Unbinder {
  private UpdatePromotionActivity target;

  public UpdatePromotionActivity_ViewBinding(UpdatePromotionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UpdatePromotionActivity_ViewBinding(UpdatePromotionActivity target, View source) {
    this.target = target;

    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.id_tv_status, "field 'tvStatus'", TextView.class);
    target.mSpinnerType = Utils.findRequiredViewAsType(source, R.id.id_spinner_type, "field 'mSpinnerType'", Spinner.class);
    target.btnAddPromotion = Utils.findRequiredViewAsType(source, R.id.btn_add_promotion_id, "field 'btnAddPromotion'", Button.class);
    target.lvPromotion = Utils.findRequiredViewAsType(source, R.id.id_lv_promotion, "field 'lvPromotion'", ListView.class);
  }

  @Override
  public void unbind() {
    UpdatePromotionActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStatus = null;
    target.mSpinnerType = null;
    target.btnAddPromotion = null;
    target.lvPromotion = null;
  }
}
