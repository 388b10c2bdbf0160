package com.welromex.content.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.welromex.nailsandspa.R;

/**
 * Assigns the profile screen's views from source and wires the invite, edit avatar, change language,
 * done and logout views to their handlers. unbind() reverses both.
 */
public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  private View inviteFbButtonView;

  private View editAvatarImageViewView;

  private View changeLanguageActionViewView;

  private View doneButtonView;

  private View logoutActionViewView;

  public ProfileActivity_ViewBinding(ProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_textView, "field 'mTitleTextView'", TextView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mBirthdayTextView = Utils.findRequiredViewAsType(source, R.id.birthday_textView, "field 'mBirthdayTextView'", TextView.class);
    target.mBirthdayLabel = Utils.findRequiredViewAsType(source, R.id.birthday_label, "field 'mBirthdayLabel'", TextView.class);
    target.mEmailTextView = Utils.findRequiredViewAsType(source, R.id.email_textView, "field 'mEmailTextView'", TextView.class);
    target.mCustomerIdTextView = Utils.findRequiredViewAsType(source, R.id.customer_id_textView, "field 'mCustomerIdTextView'", TextView.class);
    target.mCustomerIdLabel = Utils.findRequiredViewAsType(source, R.id.customer_id_label, "field 'mCustomerIdLabel'", TextView.class);
    target.mPermissionTextView = Utils.findRequiredViewAsType(source, R.id.permission_textView, "field 'mPermissionTextView'", TextView.class);
    target.mPermissionLabel = Utils.findRequiredViewAsType(source, R.id.permission_label, "field 'mPermissionLabel'", TextView.class);
    target.mUploadStatusTextView = Utils.findRequiredViewAsType(source, R.id.upload_status_textView, "field 'mUploadStatusTextView'", TextView.class);
    target.mAvatarImageView = Utils.findRequiredViewAsType(source, R.id.avatar_imageView, "field 'mAvatarImageView'", ImageView.class);
    target.mHobbiesTextView = Utils.findRequiredViewAsType(source, R.id.hobbies_textView, "field 'mHobbiesTextView'", TextView.class);
    target.mHobbiesRecyclerView = Utils.findRequiredViewAsType(source, R.id.hobbies_recyclerView, "field 'mHobbiesRecyclerView'", RecyclerView.class);
    target.mHobbiesView = Utils.findRequiredView(source, R.id.hobbies_view, "field 'mHobbiesView'");
    target.mLanguageLabel = Utils.findRequiredViewAsType(source, R.id.language_label, "field 'mLanguageLabel'", TextView.class);
    target.mLanguageTextView = Utils.findRequiredViewAsType(source, R.id.language_textView, "field 'mLanguageTextView'", TextView.class);
    target.mLanguageIcon = Utils.findRequiredViewAsType(source, R.id.language_imageView, "field 'mLanguageIcon'", ImageView.class);
    target.mLanguageView = Utils.findRequiredView(source, R.id.language_info_view, "field 'mLanguageView'");
    target.mHeaderView = Utils.findRequiredView(source, R.id.header_view, "field 'mHeaderView'");
    target.mHeader2View = Utils.findRequiredView(source, R.id.header_view_2, "field 'mHeader2View'");
    target.mInviteLable = Utils.findRequiredViewAsType(source, R.id.invite_label, "field 'mInviteLable'", TextView.class);
    target.mSelectLanguageLabel = Utils.findRequiredViewAsType(source, R.id.select_language_label, "field 'mSelectLanguageLabel'", TextView.class);
    target.mInviteView = Utils.findRequiredView(source, R.id.inviteView, "field 'mInviteView'");
    target.mDimView = Utils.findRequiredView(source, R.id.dim_view, "field 'mDimView'");
    target.bottomSheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'bottomSheet'");
    target.mLanguageRecyclerView = Utils.findRequiredViewAsType(source, R.id.language_recyclerView, "field 'mLanguageRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.invite_fb_button, "method 'inviteFriendsOnFacebook'");
    inviteFbButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inviteFriendsOnFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_avatar_image_view, "method 'editAvatar'");
    editAvatarImageViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_language_action_view, "method 'changLanguage'");
    changeLanguageActionViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changLanguage();
      }
    });
    view = Utils.findRequiredView(source, R.id.done_button, "method 'goToHome'");
    doneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_action_view, "method 'logoutAction'");
    logoutActionViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logoutAction();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mNameTextView = null;
    target.mBirthdayTextView = null;
    target.mBirthdayLabel = null;
    target.mEmailTextView = null;
    target.mCustomerIdTextView = null;
    target.mCustomerIdLabel = null;
    target.mPermissionTextView = null;
    target.mPermissionLabel = null;
    target.mUploadStatusTextView = null;
    target.mAvatarImageView = null;
    target.mHobbiesTextView = null;
    target.mHobbiesRecyclerView = null;
    target.mHobbiesView = null;
    target.mLanguageLabel = null;
    target.mLanguageTextView = null;
    target.mLanguageIcon = null;
    target.mLanguageView = null;
    target.mHeaderView = null;
    target.mHeader2View = null;
    target.mInviteLable = null;
    target.mSelectLanguageLabel = null;
    target.mInviteView = null;
    target.mDimView = null;
    target.bottomSheet = null;
    target.mLanguageRecyclerView = null;

    inviteFbButtonView.setOnClickListener(null);
    inviteFbButtonView = null;
    editAvatarImageViewView.setOnClickListener(null);
    editAvatarImageViewView = null;
    changeLanguageActionViewView.setOnClickListener(null);
    changeLanguageActionViewView = null;
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
    logoutActionViewView.setOnClickListener(null);
    logoutActionViewView = null;
  }
}
