/*
 * Connects the views of the add/edit promotion screen to the activity's fields and disconnects
 * them again. The one-argument constructor uses the activity's window and hands off to the
 * two-argument one, which fills each field by id. unbind releases the activity and nulls every
 * field, and may run only once.
 */
package com.welromex.content.ui.new2019.dataupdater;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

/**
 * Holds the activity only between binding and unbind.
 */
public class AddEditPromotionActivity_ViewBinding implements Unbinder {
  private AddEditPromotionActivity target;

  public AddEditPromotionActivity_ViewBinding(AddEditPromotionActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set or
    // the lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Fills every field from the given root view. Each lookup is required, so a missing id or a view
   * of another class stops binding, and the quoted field name appears in the error.
   */
  public AddEditPromotionActivity_ViewBinding(AddEditPromotionActivity target, View source) {
    this.target = target;

    // The class passed to each lookup must match the field's declared type; for example,
    // id_spinner_type must be a Spinner.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'tvName'", TextView.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.id_edt_name, "field 'edtName'", EditText.class);
    target.tvAddPhoto = Utils.findRequiredViewAsType(source, R.id.id_tv_picture, "field 'tvAddPhoto'", TextView.class);
    target.imgPromotion = Utils.findRequiredViewAsType(source, R.id.id_img_promotion, "field 'imgPromotion'", ImageView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.id_tv_type, "field 'tvType'", TextView.class);
    target.mSpinnerType = Utils.findRequiredViewAsType(source, R.id.id_spinner_type, "field 'mSpinnerType'", Spinner.class);
    target.tvOrdinal = Utils.findRequiredViewAsType(source, R.id.id_tv_ordinal, "field 'tvOrdinal'", TextView.class);
    target.edtOrdinal = Utils.findRequiredViewAsType(source, R.id.id_edt_ordinal, "field 'edtOrdinal'", EditText.class);
    target.cbActive = Utils.findRequiredViewAsType(source, R.id.id_cb_active, "field 'cbActive'", CheckBox.class);
    target.layoutChangeDate = Utils.findRequiredViewAsType(source, R.id.layout_date_time_id, "field 'layoutChangeDate'", RelativeLayout.class);
    target.edtDate = Utils.findRequiredViewAsType(source, R.id.edt_date_id, "field 'edtDate'", EditText.class);
    target.idExpDate = Utils.findRequiredViewAsType(source, R.id.id_exp_date, "field 'idExpDate'", TextView.class);
    target.tvDateSelected = Utils.findRequiredViewAsType(source, R.id.id_tv_date_selected, "field 'tvDateSelected'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.id_tv_description, "field 'tvDescription'", TextView.class);
    target.edtDescription = Utils.findRequiredViewAsType(source, R.id.id_edt_description, "field 'edtDescription'", EditText.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add_id, "field 'btnAdd'", Button.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close_id, "field 'btnClose'", Button.class);
  }

  /**
   * Releases the activity and every bound view so they are not held after the activity is torn
   * down.
   */
  @Override
  public void unbind() {
    AddEditPromotionActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These nulls mirror the assignments in the constructor one for one; a field added there must
    // also be cleared here.
    target.tvName = null;
    target.edtName = null;
    target.tvAddPhoto = null;
    target.imgPromotion = null;
    target.tvType = null;
    target.mSpinnerType = null;
    target.tvOrdinal = null;
    target.edtOrdinal = null;
    target.cbActive = null;
    target.layoutChangeDate = null;
    target.edtDate = null;
    target.idExpDate = null;
    target.tvDateSelected = null;
    target.tvDescription = null;
    target.edtDescription = null;
    target.btnAdd = null;
    target.btnClose = null;
  }
}
