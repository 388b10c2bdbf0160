/*
 * Binds ContactActivity's four TextInputLayout fields from a view tree and clears them again in
 * unbind; ContactActivity reaches this class through its ButterKnife.bind call.
 */
package com.welromex.content.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.welromex.nailsandspa.R;

public class ContactActivity_ViewBinding implements Unbinder {
  private ContactActivity target;

  public ContactActivity_ViewBinding(ContactActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public ContactActivity_ViewBinding(ContactActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found or the view is not a TextInputLayout,
    // naming the field in the message.
    target.mYourNameLabel = Utils.findRequiredViewAsType(source, R.id.your_name_label, "field 'mYourNameLabel'", TextInputLayout.class);
    target.mYourEmailLabel = Utils.findRequiredViewAsType(source, R.id.your_email_label, "field 'mYourEmailLabel'", TextInputLayout.class);
    target.mYourPhoneLabel = Utils.findRequiredViewAsType(source, R.id.your_phone_label, "field 'mYourPhoneLabel'", TextInputLayout.class);
    target.mMessageLabel = Utils.findRequiredViewAsType(source, R.id.your_message_label, "field 'mMessageLabel'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    ContactActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mYourNameLabel = null;
    target.mYourEmailLabel = null;
    target.mYourPhoneLabel = null;
    target.mMessageLabel = null;
  }
}
