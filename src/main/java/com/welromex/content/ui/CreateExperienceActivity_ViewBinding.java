/*
 * Looks up each view field of CreateExperienceActivity by id in a view tree and assigns it, then
 * clears those fields again when unbind is called.
 */
package com.welromex.content.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.welromex.nailsandspa.R;

public class CreateExperienceActivity_ViewBinding implements Unbinder {
  private CreateExperienceActivity target;

  @UiThread
  public CreateExperienceActivity_ViewBinding(CreateExperienceActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set, as
    // onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateExperienceActivity_ViewBinding(CreateExperienceActivity target, View source) {
    this.target = target;

    // Throws if the id is absent or the view has another type; the field description is used in
    // the error message.
    target.mPhotosView = Utils.findRequiredViewAsType(source, R.id.photos_recyclerView, "field 'mPhotosView'", RecyclerView.class);
    target.mVideosView = Utils.findRequiredViewAsType(source, R.id.videos_recyclerView, "field 'mVideosView'", RecyclerView.class);
    target.mDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.description_editText, "field 'mDescriptionEditText'", EditText.class);
    target.mDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.description_label, "field 'mDescriptionLabel'", TextInputLayout.class);
    target.mTitleEditText = Utils.findRequiredViewAsType(source, R.id.title_editText, "field 'mTitleEditText'", EditText.class);
    target.mTitleLabel = Utils.findRequiredViewAsType(source, R.id.title_label, "field 'mTitleLabel'", TextInputLayout.class);
    target.photoLabel = Utils.findRequiredViewAsType(source, R.id.photos_label, "field 'photoLabel'", TextView.class);
    target.videoLabel = Utils.findRequiredViewAsType(source, R.id.videos_label, "field 'videoLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateExperienceActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer holds its views.
    target.mPhotosView = null;
    target.mVideosView = null;
    target.mDescriptionEditText = null;
    target.mDescriptionLabel = null;
    target.mTitleEditText = null;
    target.mTitleLabel = null;
    target.photoLabel = null;
    target.videoLabel = null;
  }
}
