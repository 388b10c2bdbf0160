/*
 * Connects AddPhotoDialogFragment to its inflated layout. The constructor looks up the four fields
 * and the two buttons in the source view, and attaches click listeners that call addPhoto and
 * dismissDialog. unbind reverses all of this. It may run only once, because it clears target and
 * throws on a second call.
 */
package com.welromex.content.ui.mobilepos;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.welromex.nailsandspa.R;

public class AddPhotoDialogFragment_ViewBinding implements Unbinder {
  private AddPhotoDialogFragment target;

  /**
   * Kept only so that unbind can remove the close button's listener.
   */
  private View view2131296729;

  private View view2131298341;

  public AddPhotoDialogFragment_ViewBinding(final AddPhotoDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, and names
    // the field in its message.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_textView, "field 'mTitleTextView'", TextView.class);
    target.mPhotoImageView = Utils.findRequiredViewAsType(source, R.id.photo_imageView, "field 'mPhotoImageView'", ImageView.class);
    target.mSetAvatarSwitchButton = Utils.findRequiredViewAsType(source, R.id.set_avatar_switchButton, "field 'mSetAvatarSwitchButton'", SwitchButton.class);
    target.mDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.description_editText, "field 'mDescriptionEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.save_button, "method 'addPhoto'");
    view2131298341 = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, which keeps a quick double tap from starting two uploads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_dialog_btn, "method 'dismissDialog'");
    view2131296729 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissDialog();
      }
    });
  }

  @Override
  public void unbind() {
    AddPhotoDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind hits the exception above instead of touching views that
    // were already released.
    this.target = null;

    target.mTitleTextView = null;
    target.mPhotoImageView = null;
    target.mSetAvatarSwitchButton = null;
    target.mDescriptionEditText = null;

    view2131298341.setOnClickListener(null);
    view2131298341 = null;
    view2131296729.setOnClickListener(null);
    view2131296729 = null;
  }
}
