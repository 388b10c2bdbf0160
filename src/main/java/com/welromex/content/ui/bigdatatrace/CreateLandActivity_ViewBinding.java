/*
 * Connects CreateLandActivity to its layout: the constructor looks up each annotated view by id in
 * a container, stores it in the matching activity field, and attaches a click listener to the save
 * button that calls tryAddLand. unbind reverses this by clearing every field and the listener, and
 * may be called only once per binding.
 */
package com.welromex.content.ui.bigdatatrace;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.welromex.nailsandspa.R;

public class CreateLandActivity_ViewBinding implements Unbinder {
	/**
	 * Held only until unbind; null afterwards marks the binding as cleared.
	 */
	private CreateLandActivity target;

	/**
	 * Kept separately so unbind can remove the listener after the activity's own field is cleared.
	 */
	private View saveButtonView;

	public CreateLandActivity_ViewBinding(CreateLandActivity activity) {
		// Binding from an activity uses its window's decor view as the search root.
		this(activity, activity.getWindow().getDecorView());
	}

	public CreateLandActivity_ViewBinding(final CreateLandActivity mCreateLandActivity, View container) {
		target = mCreateLandActivity;

		mCreateLandActivity.mNameTextView = Utils.findRequiredViewAsType(container, R.id.name_textView, "field 'mNameTextView'", TextView.class);
		mCreateLandActivity.mLandCodeTextView = Utils.findRequiredViewAsType(container, R.id.land_code_textView, "field 'mLandCodeTextView'", TextView.class);
		mCreateLandActivity.mAreaLabel = Utils.findRequiredViewAsType(container, R.id.area_label, "field 'mAreaLabel'", TextInputLayout.class);
		mCreateLandActivity.mAreaEditText = Utils.findRequiredViewAsType(container, R.id.area_editText, "field 'mAreaEditText'", EditText.class);
		mCreateLandActivity.mDescriptionLabel = Utils.findRequiredViewAsType(container, R.id.description_label, "field 'mDescriptionLabel'", TextInputLayout.class);
		mCreateLandActivity.mDescriptionEditText = Utils.findRequiredViewAsType(container, R.id.description_editText, "field 'mDescriptionEditText'", EditText.class);
		mCreateLandActivity.mPhotoLabel = Utils.findRequiredViewAsType(container, R.id.photos_label, "field 'mPhotoLabel'", TextView.class);
		mCreateLandActivity.mPhotosRecyclerView = Utils.findRequiredViewAsType(container, R.id.photos_recyclerView, "field 'mPhotosRecyclerView'", RecyclerView.class);
		mCreateLandActivity.mAddressLabel = Utils.findRequiredViewAsType(container, R.id.address_label, "field 'mAddressLabel'", TextInputLayout.class);
		mCreateLandActivity.mAddressEditText = Utils.findRequiredViewAsType(container, R.id.address_textView, "field 'mAddressEditText'", EditText.class);
		// The view is fetched untyped first so it can serve both as the field and as the listener
		// host; the description names both uses for the missing-view error.
		View saveButton = Utils.findRequiredView(container, R.id.save_button, "field 'mSaveButton' and method 'tryAddLand'");
		this.saveButtonView = saveButton;
		mCreateLandActivity.mSaveButton = Utils.castView(saveButton, R.id.save_button, "field 'mSaveButton'", Button.class);
		// DebouncingOnClickListener drops rapid repeat clicks, which keeps a double tap from
		// starting two saves.
		saveButton.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				mCreateLandActivity.tryAddLand();
			}
		});
	}

	@Override
	public void unbind() {
		CreateLandActivity target = this.target;
		// A second unbind fails here instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mNameTextView = null;
		target.mLandCodeTextView = null;
		target.mAreaLabel = null;
		target.mAreaEditText = null;
		target.mDescriptionLabel = null;
		target.mDescriptionEditText = null;
		target.mPhotoLabel = null;
		target.mPhotosRecyclerView = null;
		target.mAddressLabel = null;
		target.mAddressEditText = null;
		target.mSaveButton = null;

		// Removing the listener stops the button from keeping a reference back to the activity.
		saveButtonView.setOnClickListener(null);
		saveButtonView = null;
	}
}
