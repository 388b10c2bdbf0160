/*
 * Connects ProfileMemberCardActivity to its layout: the constructor looks up each view by id,
 * stores it in the activity's fields and attaches click listeners that call the activity's
 * handlers, and unbind undoes all of it. The five clickable views are also kept in this object's
 * own fields, because unbind needs them to remove their listeners even where the activity has no
 * field for the view. Binding must happen after the activity's content view is set, and unbind may
 * run only once.
 */
package com.welromex.content.ui.bigdatatrace.newui.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

/**
 * Holds the bound activity until unbind; a null target marks the bindings as cleared.
 */
public class ProfileMemberCardActivity_ViewBinding implements Unbinder {
  private ProfileMemberCardActivity target;

  /**
   * Clickable views kept only so unbind can detach their listeners; three of them, upload, back
   * and logout, have no field in the activity.
   */
  private View inviteViewView;
  private View languageInfoViewView;
  private View uploadRedImageViewView;
  private View backImageViewView;
  private View logoutViewView;

  /**
   * Uses the window's decor view as the search root, so every id looked up below must already
   * exist in the content view the activity has set.
   */
  public ProfileMemberCardActivity_ViewBinding(ProfileMemberCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProfileMemberCardActivity_ViewBinding(final ProfileMemberCardActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequiredView throws with the description string in its message when an id
    // is absent, and the AsType form also casts to the given class, failing on a mismatch.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_textView, "field 'mTitleTextView'", TextView.class);
    target.mHeaderView = Utils.findRequiredView(source, R.id.header_view, "field 'mHeaderView'");
    target.mHeader2View = Utils.findRequiredView(source, R.id.header_view_2, "field 'mHeader2View'");
    target.mDimView = Utils.findRequiredView(source, R.id.dim_view, "field 'mDimView'");
    target.bottomSheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'bottomSheet'");
    target.mAvatarImageView = Utils.findRequiredViewAsType(source, R.id.avatar_imageView, "field 'mAvatarImageView'", ImageView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mBirthdayLabel = Utils.findRequiredViewAsType(source, R.id.birthday_label, "field 'mBirthdayLabel'", TextView.class);
    target.mBirthdayTextView = Utils.findRequiredViewAsType(source, R.id.birthday_textView, "field 'mBirthdayTextView'", TextView.class);
    target.mCustomerIdLabel = Utils.findRequiredViewAsType(source, R.id.customer_id_label, "field 'mCustomerIdLabel'", TextView.class);
    target.mCustomerIdTextView = Utils.findRequiredViewAsType(source, R.id.customer_id_textView, "field 'mCustomerIdTextView'", TextView.class);
    target.mEmailTextView = Utils.findRequiredViewAsType(source, R.id.email_textView, "field 'mEmailTextView'", TextView.class);
    target.mPermissionLabel = Utils.findRequiredViewAsType(source, R.id.permission_label, "field 'mPermissionLabel'", TextView.class);
    target.mPermissionTextView = Utils.findRequiredViewAsType(source, R.id.permission_textView, "field 'mPermissionTextView'", TextView.class);
    target.mUploadStatusTextView = Utils.findRequiredViewAsType(source, R.id.upload_status_textView, "field 'mUploadStatusTextView'", TextView.class);
    target.mInviteLable = Utils.findRequiredViewAsType(source, R.id.invite_label, "field 'mInviteLable'", TextView.class);
    // This view is both stored in mInviteView and wired to inviteFriendsOnFacebook; the debouncing
    // listener drops rapid repeat clicks so one tap calls the handler once.
    view = Utils.findRequiredView(source, R.id.inviteView, "field 'mInviteView' and method 'inviteFriendsOnFacebook'");
    target.mInviteView = view;
    inviteViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inviteFriendsOnFacebook();
      }
    });
    target.mHobbiesTextView = Utils.findRequiredViewAsType(source, R.id.hobbies_textView, "field 'mHobbiesTextView'", TextView.class);
    target.mHobbiesView = Utils.findRequiredView(source, R.id.hobbies_view, "field 'mHobbiesView'");
    target.mHobbiesRecyclerView = Utils.findRequiredViewAsType(source, R.id.hobbies_recyclerView, "field 'mHobbiesRecyclerView'", RecyclerView.class);
    target.mLanguageRecyclerView = Utils.findRequiredViewAsType(source, R.id.language_recyclerView, "field 'mLanguageRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.language_info_view, "field 'mLanguageView' and method 'changLanguage'");
    target.mLanguageView = view;
    languageInfoViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changLanguage();
      }
    });
    target.mLanguageIcon = Utils.findRequiredViewAsType(source, R.id.language_imageView, "field 'mLanguageIcon'", ImageView.class);
    target.mLanguageLabel = Utils.findRequiredViewAsType(source, R.id.language_label, "field 'mLanguageLabel'", TextView.class);
    target.mLanguageTextView = Utils.findRequiredViewAsType(source, R.id.language_textView, "field 'mLanguageTextView'", TextView.class);
    target.mSelectLanguageLabel = Utils.findRequiredViewAsType(source, R.id.select_language_label, "field 'mSelectLanguageLabel'", TextView.class);
    // Bound for its click only; the activity keeps no reference to this view.
    view = Utils.findRequiredView(source, R.id.upload_red_imageView, "method 'editAvatar'");
    uploadRedImageViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_imageView, "method 'goToHome'");
    backImageViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_view, "method 'logoutAction'");
    logoutViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logoutAction();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileMemberCardActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields lets the views go with the layout, and later use of any of
    // them fails with a NullPointerException instead of reaching a detached view.
    target.mTitleTextView = null;
    target.mHeaderView = null;
    target.mHeader2View = null;
    target.mDimView = null;
    target.bottomSheet = null;
    target.mAvatarImageView = null;
    target.mNameTextView = null;
    target.mBirthdayLabel = null;
    target.mBirthdayTextView = null;
    target.mCustomerIdLabel = null;
    target.mCustomerIdTextView = null;
    target.mEmailTextView = null;
    target.mPermissionLabel = null;
    target.mPermissionTextView = null;
    target.mUploadStatusTextView = null;
    target.mInviteLable = null;
    target.mInviteView = null;
    target.mHobbiesTextView = null;
    target.mHobbiesView = null;
    target.mHobbiesRecyclerView = null;
    target.mLanguageRecyclerView = null;
    target.mLanguageView = null;
    target.mLanguageIcon = null;
    target.mLanguageLabel = null;
    target.mLanguageTextView = null;
    target.mSelectLanguageLabel = null;

    // Each listener captures the activity, so removing them drops the views' references back to
    // it.
    inviteViewView.setOnClickListener(null);
    inviteViewView = null;
    languageInfoViewView.setOnClickListener(null);
    languageInfoViewView = null;
    uploadRedImageViewView.setOnClickListener(null);
    uploadRedImageViewView = null;
    backImageViewView.setOnClickListener(null);
    backImageViewView = null;
    logoutViewView.setOnClickListener(null);
    logoutViewView = null;
  }
}
