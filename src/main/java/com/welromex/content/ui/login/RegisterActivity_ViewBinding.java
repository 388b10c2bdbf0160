/*
 * Binds RegisterActivity's email, phone and password fields and sends clicks on the register
 * button to verifyAndCreateUser through a debouncing listener. The button is kept only in a field
 * here so unbind can remove its listener. unbind clears the three fields and throws
 * IllegalStateException if called again.
 */
package com.welromex.content.ui.login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View view7f0907bd;

  /**
   * Looks up views under the window's decor view, so the content view must be set first.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.email_register_editText, "field 'mEmailEditText'", EditText.class);
    target.mPhoneEditText = Utils.findRequiredViewAsType(source, R.id.phone_register_editText, "field 'mPhoneEditText'", EditText.class);
    target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.password_register_editText, "field 'mPasswordEditText'", EditText.class);
    // The description names only the method, because no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.register_button, "method 'verifyAndCreateUser'");
    view7f0907bd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.verifyAndCreateUser(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmailEditText = null;
    target.mPhoneEditText = null;
    target.mPasswordEditText = null;

    view7f0907bd.setOnClickListener(null);
    view7f0907bd = null;
  }
}
