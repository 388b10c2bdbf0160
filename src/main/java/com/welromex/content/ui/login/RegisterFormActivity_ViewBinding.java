package com.welromex.content.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class RegisterFormActivity_ViewBinding implements Unbinder {
  private RegisterFormActivity target;

  private View view7f0907bd;

  public RegisterFormActivity_ViewBinding(RegisterFormActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterFormActivity_ViewBinding(final RegisterFormActivity target, View source) {
    this.target = target;

    View view;
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.full_name_editText, "field 'mNameEditText'", EditText.class);
    target.mNameLabel = Utils.findRequiredViewAsType(source, R.id.full_name_textInput, "field 'mNameLabel'", TextInputLayout.class);
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.email_editText, "field 'mEmailEditText'", EditText.class);
    target.mEmailLabel = Utils.findRequiredViewAsType(source, R.id.email_textInput, "field 'mEmailLabel'", TextInputLayout.class);
    target.mPhoneEditText = Utils.findRequiredViewAsType(source, R.id.phone_editText, "field 'mPhoneEditText'", EditText.class);
    target.mPhoneLabel = Utils.findRequiredViewAsType(source, R.id.phone_textInput, "field 'mPhoneLabel'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.register_button, "field 'mRegisterButton' and method 'verifyAndCreateUser'");
    target.mRegisterButton = Utils.castView(view, R.id.register_button, "field 'mRegisterButton'", Button.class);
    view7f0907bd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.verifyAndCreateUser(p0);
      }
    });
    target.mNameInvalidView = Utils.findRequiredViewAsType(source, R.id.invalid_name_panel, "field 'mNameInvalidView'", LinearLayout.class);
    target.mNameInvalidTextView = Utils.findRequiredViewAsType(source, R.id.invalid_name_textView, "field 'mNameInvalidTextView'", TextView.class);
    target.mEmailInvalidView = Utils.findRequiredViewAsType(source, R.id.invalid_email_panel, "field 'mEmailInvalidView'", LinearLayout.class);
    target.mEmailInvalidTextView = Utils.findRequiredViewAsType(source, R.id.invalid_email_textView, "field 'mEmailInvalidTextView'", TextView.class);
    target.mPhoneInvalidView = Utils.findRequiredViewAsType(source, R.id.invalid_phone_panel, "field 'mPhoneInvalidView'", LinearLayout.class);
    target.mPhoneInvalidTextView = Utils.findRequiredViewAsType(source, R.id.invalid_phone_textView, "field 'mPhoneInvalidTextView'", TextView.class);
    target.mProvinceEditText = Utils.findRequiredViewAsType(source, R.id.province_editText, "field 'mProvinceEditText'", EditText.class);
    target.mProvinceLabel = Utils.findRequiredViewAsType(source, R.id.province_textInput, "field 'mProvinceLabel'", TextInputLayout.class);
    target.mCountryEditText = Utils.findRequiredViewAsType(source, R.id.country_editText, "field 'mCountryEditText'", EditText.class);
    target.mGroupSpinner = Utils.findRequiredViewAsType(source, R.id.group_spinner, "field 'mGroupSpinner'", Spinner.class);
    target.mGroupLabel = Utils.findRequiredViewAsType(source, R.id.group_label, "field 'mGroupLabel'", TextView.class);
    target.mCountryLabel = Utils.findRequiredViewAsType(source, R.id.country_textInput, "field 'mCountryLabel'", TextInputLayout.class);
    target.mGroupErrorView = Utils.findRequiredViewAsType(source, R.id.group_panel, "field 'mGroupErrorView'", LinearLayout.class);
    target.mGroupInvalidTextView = Utils.findRequiredViewAsType(source, R.id.error_group_textView, "field 'mGroupInvalidTextView'", TextView.class);
    target.mPassportEditText = Utils.findRequiredViewAsType(source, R.id.passport_editText, "field 'mPassportEditText'", EditText.class);
    target.mPassportLabel = Utils.findRequiredViewAsType(source, R.id.passport_textInput, "field 'mPassportLabel'", TextInputLayout.class);
    target.mCartIdInvalidView = Utils.findRequiredViewAsType(source, R.id.invalid_cart_id_panel, "field 'mCartIdInvalidView'", LinearLayout.class);
    target.mCartIdInvalidTextView = Utils.findRequiredViewAsType(source, R.id.invalid_cart_id_textView, "field 'mCartIdInvalidTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    RegisterFormActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameEditText = null;
    target.mNameLabel = null;
    target.mEmailEditText = null;
    target.mEmailLabel = null;
    target.mPhoneEditText = null;
    target.mPhoneLabel = null;
    target.mRegisterButton = null;
    target.mNameInvalidView = null;
    target.mNameInvalidTextView = null;
    target.mEmailInvalidView = null;
    target.mEmailInvalidTextView = null;
    target.mPhoneInvalidView = null;
    target.mPhoneInvalidTextView = null;
    target.mProvinceEditText = null;
    target.mProvinceLabel = null;
    target.mCountryEditText = null;
    target.mGroupSpinner = null;
    target.mGroupLabel = null;
    target.mCountryLabel = null;
    target.mGroupErrorView = null;
    target.mGroupInvalidTextView = null;
    target.mPassportEditText = null;
    target.mPassportLabel = null;
    target.mCartIdInvalidView = null;
    target.mCartIdInvalidTextView = null;

    view7f0907bd.setOnClickListener(null);
    view7f0907bd = null;
  }
}
