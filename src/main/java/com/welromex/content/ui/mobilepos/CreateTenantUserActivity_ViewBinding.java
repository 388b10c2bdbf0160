/*
 * Connects CreateTenantUserActivity to its layout. The constructor looks up each bound view by id,
 * checks its type and stores it in the matching activity field. It also attaches click listeners
 * that call updateAvatar and addTenantUser. unbind reverses this by clearing the fields and
 * listeners, and it can run only once, since a second call finds target null and throws.
 */
package com.welromex.content.ui.mobilepos;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.material.textfield.TextInputLayout;
import com.welromex.nailsandspa.R;

public class CreateTenantUserActivity_ViewBinding implements Unbinder {
  private CreateTenantUserActivity target;

  /**
   * Kept so unbind can remove the click listeners set in the constructor.
   */
  private View avatarImageViewClickable;
  private View createButtonClickable;

  public CreateTenantUserActivity_ViewBinding(CreateTenantUserActivity target) {
    // Uses the activity window's decor view as the root, so ids are searched across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public CreateTenantUserActivity_ViewBinding(CreateTenantUserActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing or the view has another type; the description string
    // names the field, and the method where there is one, for that failure message.
    target.contactLabel = Utils.findRequiredViewAsType(source, R.id.contact_information_label, "field 'contactLabel'", TextView.class);
    target.otherLabel = Utils.findRequiredViewAsType(source, R.id.other_label, "field 'otherLabel'", TextView.class);
    target.optionLabel = Utils.findRequiredViewAsType(source, R.id.option_label, "field 'optionLabel'", TextView.class);
    target.mFullNameEditText = Utils.findRequiredViewAsType(source, R.id.full_name_editText, "field 'mFullNameEditText'", EditText.class);
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.email_editText, "field 'mEmailEditText'", EditText.class);
    target.mPhoneEditText = Utils.findRequiredViewAsType(source, R.id.phone_editText, "field 'mPhoneEditText'", EditText.class);
    target.mAdditionsPhoneEditText = Utils.findRequiredViewAsType(source, R.id.additions_phone_editText, "field 'mAdditionsPhoneEditText'", EditText.class);
    target.mAddressEditText = Utils.findRequiredViewAsType(source, R.id.address_label, "field 'mAddressEditText'", TextInputLayout.class);
    target.mBirthdayEditText = Utils.findRequiredViewAsType(source, R.id.birthday_label, "field 'mBirthdayEditText'", TextInputLayout.class);
    target.mFullNameLabel = Utils.findRequiredViewAsType(source, R.id.full_name_label, "field 'mFullNameLabel'", TextInputLayout.class);
    target.mEmailLabel = Utils.findRequiredViewAsType(source, R.id.email_label, "field 'mEmailLabel'", TextInputLayout.class);
    target.mPhoneLabel = Utils.findRequiredViewAsType(source, R.id.phone_label, "field 'mPhoneLabel'", TextInputLayout.class);
    target.mAdditionsPhoneLabel = Utils.findRequiredViewAsType(source, R.id.additions_phone_label, "field 'mAdditionsPhoneLabel'", TextInputLayout.class);
    target.mProfileView = Utils.findRequiredViewAsType(source, R.id.profile_view, "field 'mProfileView'", CardView.class);
    // The avatar view is looked up once and serves both the field and the click handler; the
    // debouncing listener guards against rapid repeat taps.
    view = Utils.findRequiredView(source, R.id.avatar_imageView, "field 'mAvatarImageView' and method 'updateAvatar'");
    target.mAvatarImageView = Utils.castView(view, R.id.avatar_imageView, "field 'mAvatarImageView'", ImageView.class);
    avatarImageViewClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateAvatar();
      }
    });
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mPhoneTextView = Utils.findRequiredViewAsType(source, R.id.phone_textView, "field 'mPhoneTextView'", TextView.class);
    // Same pattern for the create button, whose debounced clicks start addTenantUser.
    view = Utils.findRequiredView(source, R.id.create_button, "field 'mCreateButton' and method 'addTenantUser'");
    target.mCreateButton = Utils.castView(view, R.id.create_button, "field 'mCreateButton'", ActionProcessButton.class);
    createButtonClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addTenantUser();
      }
    });
  }

  @Override
  public void unbind() {
    CreateTenantUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind hits the null check and throws instead of
    // clearing again.
    this.target = null;

    target.contactLabel = null;
    target.otherLabel = null;
    target.optionLabel = null;
    target.mFullNameEditText = null;
    target.mEmailEditText = null;
    target.mPhoneEditText = null;
    target.mAdditionsPhoneEditText = null;
    target.mAddressEditText = null;
    target.mBirthdayEditText = null;
    target.mFullNameLabel = null;
    target.mEmailLabel = null;
    target.mPhoneLabel = null;
    target.mAdditionsPhoneLabel = null;
    target.mProfileView = null;
    target.mAvatarImageView = null;
    target.mNameTextView = null;
    target.mPhoneTextView = null;
    target.mCreateButton = null;

    // Removing the listeners drops their references to the activity before the views are released.
    avatarImageViewClickable.setOnClickListener(null);
    avatarImageViewClickable = null;
    createButtonClickable.setOnClickListener(null);
    createButtonClickable = null;
  }
}
