/*
 * Connects CheckEmailExistActivity's annotated fields to views. The constructor looks up each id
 * under a root view and fails if a view is missing or has the wrong type. It also sends
 * next_button clicks to nextTapped, and unbind clears every field and that listener.
 */
package com.welromex.content.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class CheckEmailExistActivity_ViewBinding implements Unbinder {
  private CheckEmailExistActivity target;

  private View nextButtonView;

  /**
   * Uses the window's decor view as the root for all lookups.
   */
  public CheckEmailExistActivity_ViewBinding(CheckEmailExistActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CheckEmailExistActivity_ViewBinding(final CheckEmailExistActivity target, View source) {
    this.target = target;

    View view;
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.email_editText, "field 'emailEditText'", EditText.class);
    target.otpLayout = Utils.findRequiredViewAsType(source, R.id.otp_layout, "field 'otpLayout'", LinearLayout.class);
    target.otpEditText = Utils.findRequiredViewAsType(source, R.id.otp_editText, "field 'otpEditText'", EditText.class);
    target.tvOTPNode = Utils.findRequiredViewAsType(source, R.id.otp_note, "field 'tvOTPNode'", TextView.class);
    // Looked up once to fill both the btnNext field and the click handler. It is kept in
    // nextButtonView so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.next_button, "field 'btnNext' and method 'nextTapped'");
    target.btnNext = Utils.castView(view, R.id.next_button, "field 'btnNext'", Button.class);
    nextButtonView = view;
    // The debouncing listener drops repeat clicks that arrive before the previous click has been
    // re-enabled, so a double tap calls nextTapped once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.nextTapped();
      }
    });
    target.layoutRendOTP = Utils.findRequiredViewAsType(source, R.id.id_layout_resend_code, "field 'layoutRendOTP'", LinearLayout.class);
    target.tvRendOTP = Utils.findRequiredViewAsType(source, R.id.id_tv_resend_code, "field 'tvRendOTP'", TextView.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.id_tv_timer, "field 'tvTimer'", TextView.class);
    target.btnRendOTP = Utils.findRequiredViewAsType(source, R.id.id_btn_resend_code, "field 'btnRendOTP'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckEmailExistActivity target = this.target;
    // Calling unbind a second time throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEditText = null;
    target.otpLayout = null;
    target.otpEditText = null;
    target.tvOTPNode = null;
    target.btnNext = null;
    target.layoutRendOTP = null;
    target.tvRendOTP = null;
    target.tvTimer = null;
    target.btnRendOTP = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
