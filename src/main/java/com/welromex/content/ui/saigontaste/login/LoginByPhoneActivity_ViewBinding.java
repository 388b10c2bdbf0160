/*
 * Connects the activity's annotated fields and click handler to its layout views. The one-argument
 * constructor binds against the window's decor view; the other looks up the phone field, password
 * field and login button in the given view, failing if a view is missing or of the wrong type, and
 * routes debounced clicks to loginTapped. unbind clears those fields and the listener, and a
 * second call throws IllegalStateException.
 */
package com.welromex.content.ui.saigontaste.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class LoginByPhoneActivity_ViewBinding implements Unbinder {
  private LoginByPhoneActivity target;

  /**
   * Kept so unbind can detach the click listener from the same button.
   */
  private View view7f090163;

  public LoginByPhoneActivity_ViewBinding(LoginByPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginByPhoneActivity_ViewBinding(final LoginByPhoneActivity target, View source) {
    this.target = target;

    View view;
    target.edtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.edit_text_phone_number, "field 'edtPhoneNumber'", TextView.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edit_text_password, "field 'edtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login_id, "field 'btnLogin' and method 'loginTapped'");
    target.btnLogin = Utils.castView(view, R.id.btn_login_id, "field 'btnLogin'", Button.class);
    view7f090163 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.loginTapped();
      }
    });
  }

  @Override
  public void unbind() {
    LoginByPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtPhoneNumber = null;
    target.edtPassword = null;
    target.btnLogin = null;

    view7f090163.setOnClickListener(null);
    view7f090163 = null;
  }
}
