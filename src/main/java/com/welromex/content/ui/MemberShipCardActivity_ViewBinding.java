/*
 * Connects MemberShipCardActivity's annotated view fields to the views with matching ids, and
 * clears those fields again on unbind.
 */
package com.welromex.content.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.welromex.content.shared.ImageLinearLayout;
import com.welromex.nailsandspa.R;

public class MemberShipCardActivity_ViewBinding implements Unbinder {
  private MemberShipCardActivity target;

  @UiThread
  public MemberShipCardActivity_ViewBinding(MemberShipCardActivity target) {
    // Uses the window's decor view as root, so every id in the activity's content is reachable.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberShipCardActivity_ViewBinding(MemberShipCardActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.mApplicationNameTextView = Utils.findRequiredViewAsType(source, R.id.app_name_textView, "field 'mApplicationNameTextView'", TextView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mCustomerIdTextView = Utils.findRequiredViewAsType(source, R.id.customer_id_textView, "field 'mCustomerIdTextView'", TextView.class);
    target.mQRCodeImageView = Utils.findRequiredViewAsType(source, R.id.qr_coder_imageView, "field 'mQRCodeImageView'", RoundedImageView.class);
    target.mMCLabel = Utils.findRequiredViewAsType(source, R.id.membership_card_label, "field 'mMCLabel'", TextView.class);
    target.mMainView = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mMainView'", ImageLinearLayout.class);
    target.mAvatarImagView = Utils.findRequiredViewAsType(source, R.id.avatar_imageView, "field 'mAvatarImagView'", RoundedImageView.class);
    target.mContentView = Utils.findRequiredView(source, R.id.content_view, "field 'mContentView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberShipCardActivity target = this.target;
    // Unbinding works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer refers to its views.
    target.mApplicationNameTextView = null;
    target.mNameTextView = null;
    target.mCustomerIdTextView = null;
    target.mQRCodeImageView = null;
    target.mMCLabel = null;
    target.mMainView = null;
    target.mAvatarImagView = null;
    target.mContentView = null;
  }
}
