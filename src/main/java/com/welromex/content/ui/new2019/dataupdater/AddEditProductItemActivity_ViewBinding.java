/*
 * Assigns each view field of the add/edit product screen from the layout by id, and sets all of
 * them back to null on unbind.
 */
package com.welromex.content.ui.new2019.dataupdater;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class AddEditProductItemActivity_ViewBinding implements Unbinder {
  private AddEditProductItemActivity target;

  /**
   * Uses the window's decor view as the root so the ids resolve anywhere in the activity's
   * content.
   */
  public AddEditProductItemActivity_ViewBinding(AddEditProductItemActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddEditProductItemActivity_ViewBinding(AddEditProductItemActivity target, View source) {
    this.target = target;

    // Each lookup expects a view of the given class; the quoted field name identifies the field in
    // the error when a view is missing or of the wrong type.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'tvName'", TextView.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.id_edt_name, "field 'edtName'", EditText.class);
    target.tvAddPhoto = Utils.findRequiredViewAsType(source, R.id.id_tv_picture, "field 'tvAddPhoto'", TextView.class);
    target.imgPromotion = Utils.findRequiredViewAsType(source, R.id.id_img_promotion, "field 'imgPromotion'", ImageView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.id_tv_price, "field 'tvPrice'", TextView.class);
    target.edtPrice = Utils.findRequiredViewAsType(source, R.id.id_edt_price, "field 'edtPrice'", EditText.class);
    target.tvOrdinal = Utils.findRequiredViewAsType(source, R.id.id_tv_ordinal, "field 'tvOrdinal'", TextView.class);
    target.edtOrdinal = Utils.findRequiredViewAsType(source, R.id.id_edt_ordinal, "field 'edtOrdinal'", EditText.class);
    target.cbActive = Utils.findRequiredViewAsType(source, R.id.id_cb_active, "field 'cbActive'", CheckBox.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.id_tv_unit, "field 'tvUnit'", TextView.class);
    target.edtUnit = Utils.findRequiredViewAsType(source, R.id.id_edt_unit, "field 'edtUnit'", EditText.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.id_tv_description, "field 'tvDescription'", TextView.class);
    target.edtDescription = Utils.findRequiredViewAsType(source, R.id.id_edt_description, "field 'edtDescription'", EditText.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add_id, "field 'btnAdd'", Button.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close_id, "field 'btnClose'", Button.class);
  }

  @Override
  public void unbind() {
    AddEditProductItemActivity target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to its views.
    target.tvName = null;
    target.edtName = null;
    target.tvAddPhoto = null;
    target.imgPromotion = null;
    target.tvPrice = null;
    target.edtPrice = null;
    target.tvOrdinal = null;
    target.edtOrdinal = null;
    target.cbActive = null;
    target.tvUnit = null;
    target.edtUnit = null;
    target.tvDescription = null;
    target.edtDescription = null;
    target.btnAdd = null;
    target.btnClose = null;
  }
}
