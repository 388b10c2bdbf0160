/*
 * Wires the registration screen's views into fields of its activity and releases them again. The
 * constructor looks up each view by layout id under a root view and assigns it, with its expected
 * type, to the matching activity field. unbind nulls the same fields so the activity no longer
 * holds the views. The two lists must stay in step, so a field added to one needs the same entry
 * in the other.
 */
package com.welromex.content.ui.saigontaste.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class RegisterByPhoneActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it becomes null once unbind has run, which is how a
   * second unbind is detected.
   */
  private RegisterByPhoneActivity target;

  public RegisterByPhoneActivity_ViewBinding(RegisterByPhoneActivity target) {
    // For an activity the lookup root is the window's decor view, so setContentView must already
    // have been called or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterByPhoneActivity_ViewBinding(RegisterByPhoneActivity target, View source) {
    this.target = target;

    // Each lookup is required: if an id is absent from the layout or the view has another type,
    // the call throws, and the quoted field name says which binding failed.
    target.edtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.edt_phone_number, "field 'edtPhoneNumber'", TextView.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edtEmail'", EditText.class);
    target.edtFullname = Utils.findRequiredViewAsType(source, R.id.edt_fullname, "field 'edtFullname'", EditText.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edit_text_password, "field 'edtPassword'", EditText.class);
    target.cbPolicy = Utils.findRequiredViewAsType(source, R.id.cb_policy_id, "field 'cbPolicy'", CheckBox.class);
    target.tvPolicy = Utils.findRequiredViewAsType(source, R.id.tv_terms_policy, "field 'tvPolicy'", TextView.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register_id, "field 'btnRegister'", TextView.class);
    target.driverButton = Utils.findRequiredViewAsType(source, R.id.driver_button, "field 'driverButton'", Button.class);
    target.customerButton = Utils.findRequiredViewAsType(source, R.id.customer_button, "field 'customerButton'", Button.class);
    // driverView is bound as a plain View, so no type check is made for it.
    target.driverView = Utils.findRequiredView(source, R.id.driver_view, "field 'driverView'");
    target.driverInfoLabel = Utils.findRequiredViewAsType(source, R.id.driver_info_label, "field 'driverInfoLabel'", TextView.class);
    target.typeTextView = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'typeTextView'", TextView.class);
    target.modelTextView = Utils.findRequiredViewAsType(source, R.id.edt_model, "field 'modelTextView'", EditText.class);
    target.plateTextView = Utils.findRequiredViewAsType(source, R.id.edt_plate, "field 'plateTextView'", EditText.class);
    target.capacityTextView = Utils.findRequiredViewAsType(source, R.id.tv_capacity, "field 'capacityTextView'", TextView.class);
    target.layoutOTP = Utils.findRequiredViewAsType(source, R.id.otp_layout, "field 'layoutOTP'", LinearLayout.class);
    target.edtOTP = Utils.findRequiredViewAsType(source, R.id.otp_editText, "field 'edtOTP'", EditText.class);
    target.tvOTP = Utils.findRequiredViewAsType(source, R.id.otp_note, "field 'tvOTP'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reads and clears the target first, so a second call to unbind throws IllegalStateException
    // instead of running again.
    RegisterByPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields means the activity is released even if a later line
    // were to fail.
    this.target = null;

    target.edtPhoneNumber = null;
    target.edtEmail = null;
    target.edtFullname = null;
    target.tvBirthday = null;
    target.tvGender = null;
    target.edtPassword = null;
    target.cbPolicy = null;
    target.tvPolicy = null;
    target.btnRegister = null;
    target.driverButton = null;
    target.customerButton = null;
    target.driverView = null;
    target.driverInfoLabel = null;
    target.typeTextView = null;
    target.modelTextView = null;
    target.plateTextView = null;
    target.capacityTextView = null;
    target.layoutOTP = null;
    target.edtOTP = null;
    target.tvOTP = null;
  }
}
