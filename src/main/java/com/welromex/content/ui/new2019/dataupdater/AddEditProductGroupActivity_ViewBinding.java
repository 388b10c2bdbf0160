/*
 * Connects the activity's view fields to its layout. The one-argument constructor searches the
 * activity's whole window; the two-argument one assigns each field from a given root view and
 * fails when a required view is missing or has the wrong type. unbind nulls the target and every
 * field, and it may run only once.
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

public class AddEditProductGroupActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields were bound; unbind sets it to null to mark the bindings as cleared.
     */
    private AddEditProductGroupActivity target;

    public AddEditProductGroupActivity_ViewBinding(AddEditProductGroupActivity target) {
        // Uses the decor view as the root, so every view in the activity's window can be found.
        this(target, target.getWindow().getDecorView());
    }

    public AddEditProductGroupActivity_ViewBinding(AddEditProductGroupActivity target, View source) {
        this.target = target;

        // Each lookup passes the field's name, so a missing or mistyped view is reported against
        // that field.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'tvName'", TextView.class);
        target.edtName = Utils.findRequiredViewAsType(source, R.id.id_edt_name, "field 'edtName'", EditText.class);
        target.tvAddPhoto = Utils.findRequiredViewAsType(source, R.id.id_tv_picture, "field 'tvAddPhoto'", TextView.class);
        target.imgPromotion = Utils.findRequiredViewAsType(source, R.id.id_img_promotion, "field 'imgPromotion'", ImageView.class);
        target.tvTax = Utils.findRequiredViewAsType(source, R.id.id_tv_tax, "field 'tvTax'", TextView.class);
        target.edtTax = Utils.findRequiredViewAsType(source, R.id.id_edt_tax, "field 'edtTax'", EditText.class);
        target.tvOrdinal = Utils.findRequiredViewAsType(source, R.id.id_tv_ordinal, "field 'tvOrdinal'", TextView.class);
        target.edtOrdinal = Utils.findRequiredViewAsType(source, R.id.id_edt_ordinal, "field 'edtOrdinal'", EditText.class);
        target.cbActive = Utils.findRequiredViewAsType(source, R.id.id_cb_active, "field 'cbActive'", CheckBox.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.id_tv_description, "field 'tvDescription'", TextView.class);
        target.edtDescription = Utils.findRequiredViewAsType(source, R.id.id_edt_description, "field 'edtDescription'", EditText.class);
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add_id, "field 'btnAdd'", Button.class);
        target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close_id, "field 'btnClose'", Button.class);
        target.btnProductDetails = Utils.findRequiredViewAsType(source, R.id.btn_product_detail, "field 'btnProductDetails'", Button.class);
    }

    @Override
    public void unbind() {
        AddEditProductGroupActivity target = this.target;
        // A second unbind throws IllegalStateException, because the first call already cleared the
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to its views after unbinding.
        target.tvName = null;
        target.edtName = null;
        target.tvAddPhoto = null;
        target.imgPromotion = null;
        target.tvTax = null;
        target.edtTax = null;
        target.tvOrdinal = null;
        target.edtOrdinal = null;
        target.cbActive = null;
        target.tvDescription = null;
        target.edtDescription = null;
        target.btnAdd = null;
        target.btnClose = null;
        target.btnProductDetails = null;
    }
}
