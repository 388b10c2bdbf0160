/*
 * Binds LogInActivity's fields by view id and sends clicks on its register, sign-in and
 * forgot-password buttons to the activity's OnClickButton through Butterknife's debouncing
 * listener. The three clicked views are kept in fields so unbind can detach their listeners.
 * unbind also nulls every bound field and may run once, because a second call throws
 * IllegalStateException.
 */
package com.welromex.content.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class LogInActivity_ViewBinding implements Unbinder {
  private LogInActivity target;

  private View view7f0905a3;

  private View view7f0908bf;

  private View view7f0903dd;

  /**
   * Looks everything up under the window's decor view, so the activity's content view must already
   * be set.
   */
  public LogInActivity_ViewBinding(LogInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws with the quoted description if the id is missing or has the wrong
   * type. For buttons, the description names both the field and the click method.
   */
  public LogInActivity_ViewBinding(final LogInActivity target, View source) {
    this.target = target;

    View view;
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.edit_text_email, "field 'mEmailEditText'", AppCompatEditText.class);
    target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.edit_text_password, "field 'mPasswordEditText'", EditText.class);
    target.mSignInWithFacebook = Utils.findRequiredView(source, R.id.sign_in_facebook_view, "field 'mSignInWithFacebook'");
    view = Utils.findRequiredView(source, R.id.login_register_button, "field 'mRegisterButton' and method 'OnClickButton'");
    target.mRegisterButton = Utils.castView(view, R.id.login_register_button, "field 'mRegisterButton'", Button.class);
    view7f0905a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in_button, "field 'mLoginButton' and method 'OnClickButton'");
    target.mLoginButton = Utils.castView(view, R.id.sign_in_button, "field 'mLoginButton'", Button.class);
    view7f0908bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.get_password_button, "field 'mForgetPassButton' and method 'OnClickButton'");
    target.mForgetPassButton = Utils.castView(view, R.id.get_password_button, "field 'mForgetPassButton'", Button.class);
    view7f0903dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Target is cleared before the fields, so any later unbind fails the null check.
    LogInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmailEditText = null;
    target.mPasswordEditText = null;
    target.mSignInWithFacebook = null;
    target.mRegisterButton = null;
    target.mLoginButton = null;
    target.mForgetPassButton = null;

    // Removing each listener drops its reference to the activity, which the anonymous listener
    // holds through target.
    view7f0905a3.setOnClickListener(null);
    view7f0905a3 = null;
    view7f0908bf.setOnClickListener(null);
    view7f0908bf = null;
    view7f0903dd.setOnClickListener(null);
    view7f0903dd = null;
  }
}
