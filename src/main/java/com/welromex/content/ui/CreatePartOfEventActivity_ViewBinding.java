/*
 * Connects CreatePartOfEventActivity's annotated view fields to views found under a root view, and
 * routes clicks on the create button to createPartOfEvent; unbind undoes both. The constructor
 * needs the layout in place, because each lookup requires its view to exist, and unbind may be
 * called only once.
 */
package com.welromex.content.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.material.textfield.TextInputLayout;
import com.welromex.nailsandspa.R;

public class CreatePartOfEventActivity_ViewBinding implements Unbinder {
  private CreatePartOfEventActivity target;

  private View view7f090256;

  /**
   * Uses the window's decor view as the root, so the whole activity layout is searched.
   */
  public CreatePartOfEventActivity_ViewBinding(CreatePartOfEventActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreatePartOfEventActivity_ViewBinding(final CreatePartOfEventActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.mNameLabel = Utils.findRequiredViewAsType(source, R.id.name_label, "field 'mNameLabel'", TextInputLayout.class);
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.name_editText, "field 'mNameEditText'", AppCompatEditText.class);
    target.mDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.description_label, "field 'mDescriptionLabel'", TextInputLayout.class);
    target.mDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.description_editText, "field 'mDescriptionEditText'", AppCompatEditText.class);
    // create_button is looked up once and used both for the field and for the click listener.
    view = Utils.findRequiredView(source, R.id.create_button, "field 'mCreateButton' and method 'createPartOfEvent'");
    target.mCreateButton = Utils.castView(view, R.id.create_button, "field 'mCreateButton'", ActionProcessButton.class);
    // Kept so that unbind can remove the listener.
    view7f090256 = view;
    // DebouncingOnClickListener ignores clicks that come right after one it has accepted, so a
    // rapid double tap calls createPartOfEvent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createPartOfEvent();
      }
    });
    target.mFromDateLabel = Utils.findRequiredViewAsType(source, R.id.from_date_label, "field 'mFromDateLabel'", TextInputLayout.class);
    target.mFromDateEditText = Utils.findRequiredViewAsType(source, R.id.from_date_editText, "field 'mFromDateEditText'", AppCompatEditText.class);
    target.mToDateLabel = Utils.findRequiredViewAsType(source, R.id.to_date_label, "field 'mToDateLabel'", TextInputLayout.class);
    target.mToDateEditText = Utils.findRequiredViewAsType(source, R.id.to_date_editText, "field 'mToDateEditText'", AppCompatEditText.class);
  }

  @Override
  public void unbind() {
    // A second call throws, because the first call cleared target; nulling the fields and the
    // listener then drops this object's and the activity's references to the views.
    CreatePartOfEventActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameLabel = null;
    target.mNameEditText = null;
    target.mDescriptionLabel = null;
    target.mDescriptionEditText = null;
    target.mCreateButton = null;
    target.mFromDateLabel = null;
    target.mFromDateEditText = null;
    target.mToDateLabel = null;
    target.mToDateEditText = null;

    view7f090256.setOnClickListener(null);
    view7f090256 = null;
  }
}
