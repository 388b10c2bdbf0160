/*
 * Connects the widgets of UpdateHistoryFarmingActivity's layout to the activity's fields and
 * routes taps on its save and skip buttons to the activity's save() and skip() methods. The
 * constructor looks up every view under one root view and fails, naming the field, when an id is
 * missing or has the wrong type. unbind() undoes this by nulling each field and detaching both
 * click listeners. The binder holds the activity in target between the two calls, and unbind can
 * succeed only once.
 */
package com.welromex.content.ui.bigdatatrace;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.welromex.content.ui.customview.InstantAutoComplete;
import com.welromex.nailsandspa.R;

public class UpdateHistoryFarmingActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, and a second unbind checks it to detect that the
   * bindings are already cleared.
   */
  private UpdateHistoryFarmingActivity target;

  /**
   * The view found for save_button, kept here so that unbind can detach its listener without
   * reading the activity field it is also clearing.
   */
  private View saveButtonView;
  private View skipButtonView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or every required lookup fails.
   */
  public UpdateHistoryFarmingActivity_ViewBinding(UpdateHistoryFarmingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup passes a description such as "field 'mNameTextView'" that appears in the error
   * when the view is absent. The order of assignment does not matter, because no step reads a
   * field set earlier.
   */
  public UpdateHistoryFarmingActivity_ViewBinding(final UpdateHistoryFarmingActivity target, View source) {
    this.target = target;

    View view;
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mDateLabel = Utils.findRequiredViewAsType(source, R.id.date_label, "field 'mDateLabel'", TextInputLayout.class);
    target.mDateEditText = Utils.findRequiredViewAsType(source, R.id.date_editText, "field 'mDateEditText'", EditText.class);
    target.mStepsSpinner = Utils.findRequiredViewAsType(source, R.id.steps_spinner, "field 'mStepsSpinner'", Spinner.class);
    target.mPhotosLabel = Utils.findRequiredViewAsType(source, R.id.photos_label, "field 'mPhotosLabel'", TextView.class);
    target.mPhotosRecyclerView = Utils.findRequiredViewAsType(source, R.id.photos_recyclerView, "field 'mPhotosRecyclerView'", RecyclerView.class);
    target.mVideosLabel = Utils.findRequiredViewAsType(source, R.id.videos_label, "field 'mVideosLabel'", TextView.class);
    target.mVideosRecyclerView = Utils.findRequiredViewAsType(source, R.id.videos_recyclerView, "field 'mVideosRecyclerView'", RecyclerView.class);
    target.mDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.description_label, "field 'mDescriptionLabel'", TextInputLayout.class);
    target.mDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.description_editText, "field 'mDescriptionEditText'", EditText.class);
    target.mPeopleLabel = Utils.findRequiredViewAsType(source, R.id.people_label, "field 'mPeopleLabel'", TextInputLayout.class);
    target.mPeopleEditText = Utils.findRequiredViewAsType(source, R.id.people_ditText, "field 'mPeopleEditText'", EditText.class);
    target.mFarmingLabel = Utils.findRequiredViewAsType(source, R.id.farming_label, "field 'mFarmingLabel'", TextView.class);
    target.mQuarantineLabel = Utils.findRequiredViewAsType(source, R.id.quarantine_time_label, "field 'mQuarantineLabel'", TextInputLayout.class);
    target.mQuarantineEditText = Utils.findRequiredViewAsType(source, R.id.quarantine_time_editText, "field 'mQuarantineEditText'", EditText.class);
    target.mFerPesView = Utils.findRequiredViewAsType(source, R.id.fertilizer_view, "field 'mFerPesView'", ViewGroup.class);
    target.mFertilizerView = Utils.findRequiredViewAsType(source, R.id.fertilizer_view2, "field 'mFertilizerView'", ViewGroup.class);
    target.mFertilizerLabel = Utils.findRequiredViewAsType(source, R.id.fertilizer_label, "field 'mFertilizerLabel'", TextView.class);
    target.mFertilizerNameLabel = Utils.findRequiredViewAsType(source, R.id.fertilizer_name_label, "field 'mFertilizerNameLabel'", TextView.class);
    target.mFertilizerAmoutLabel = Utils.findRequiredViewAsType(source, R.id.fertilizer_amount_label, "field 'mFertilizerAmoutLabel'", TextView.class);
    target.mFertilizerUnitLabel = Utils.findRequiredViewAsType(source, R.id.fertilizer_unit_label, "field 'mFertilizerUnitLabel'", TextView.class);
    target.mFertilizerListView = Utils.findRequiredViewAsType(source, R.id.fertilizer_list_view, "field 'mFertilizerListView'", LinearLayout.class);
    target.mPesticideView = Utils.findRequiredViewAsType(source, R.id.pesticide_view, "field 'mPesticideView'", ViewGroup.class);
    target.mPesticideLabel = Utils.findRequiredViewAsType(source, R.id.pesticide_label, "field 'mPesticideLabel'", TextView.class);
    target.mPesticideNameLabel = Utils.findRequiredViewAsType(source, R.id.pesticide_name_label, "field 'mPesticideNameLabel'", TextView.class);
    target.mPesticideAmoutLabel = Utils.findRequiredViewAsType(source, R.id.pesticide_amount_label, "field 'mPesticideAmoutLabel'", TextView.class);
    target.mPesticideUnitLabel = Utils.findRequiredViewAsType(source, R.id.pesticide_unit_label, "field 'mPesticideUnitLabel'", TextView.class);
    target.mPesticideListView = Utils.findRequiredViewAsType(source, R.id.pesticide_list_view, "field 'mPesticideListView'", LinearLayout.class);
    target.mHarvestView = Utils.findRequiredViewAsType(source, R.id.harvest_view, "field 'mHarvestView'", ViewGroup.class);
    target.mHarvestTitleLabel = Utils.findRequiredViewAsType(source, R.id.harvest_label, "field 'mHarvestTitleLabel'", TextView.class);
    target.mQuantityLabel = Utils.findRequiredViewAsType(source, R.id.quantity_label, "field 'mQuantityLabel'", TextInputLayout.class);
    target.mQuantityEditText = Utils.findRequiredViewAsType(source, R.id.quantity_editText, "field 'mQuantityEditText'", EditText.class);
    target.mUnitSpinner = Utils.findRequiredViewAsType(source, R.id.unit_spinner, "field 'mUnitSpinner'", Spinner.class);
    target.mHTXLabel = Utils.findRequiredViewAsType(source, R.id.htx_textInput, "field 'mHTXLabel'", TextInputLayout.class);
    target.mHTXAutoComplete = Utils.findRequiredViewAsType(source, R.id.htx_editText, "field 'mHTXAutoComplete'", InstantAutoComplete.class);
    target.mForcusEdiText = Utils.findRequiredViewAsType(source, R.id.focus_editText, "field 'mForcusEdiText'", EditText.class);
    // The save button is found once as a plain View. The same reference then serves the Button
    // field (after a checked cast), the saved copy and the click listener.
    view = Utils.findRequiredView(source, R.id.save_button, "field 'mSaveButton' and method 'save'");
    target.mSaveButton = Utils.castView(view, R.id.save_button, "field 'mSaveButton'", Button.class);
    saveButtonView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled
    // and the main thread has moved on, so a quick double tap calls save() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is the captured constructor parameter rather than this.target, so the call still
        // reaches the activity; after unbind the listener is detached and never runs.
        target.save();
      }
    });
    target.mVoicesLabel = Utils.findRequiredViewAsType(source, R.id.voice_label, "field 'mVoicesLabel'", TextView.class);
    target.mVoicesRecyclerView = Utils.findRequiredViewAsType(source, R.id.voices_recyclerView, "field 'mVoicesRecyclerView'", RecyclerView.class);
    // The skip button is bound the same way as save: one lookup, a cast for the field, a saved
    // copy for unbind, and a debounced listener.
    view = Utils.findRequiredView(source, R.id.skip_button, "field 'mSkipButton' and method 'skip'");
    target.mSkipButton = Utils.castView(view, R.id.skip_button, "field 'mSkipButton'", Button.class);
    skipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skip();
      }
    });
    target.mIconImageView = Utils.findRequiredViewAsType(source, R.id.icon_imageView, "field 'mIconImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    UpdateHistoryFarmingActivity target = this.target;
    // Prevents a second unbind from nulling fields again or calling setOnClickListener on the
    // already cleared button views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marks the binding as cleared first, so that a repeated call fails at the check above.
    this.target = null;

    target.mNameTextView = null;
    target.mDateLabel = null;
    target.mDateEditText = null;
    target.mStepsSpinner = null;
    target.mPhotosLabel = null;
    target.mPhotosRecyclerView = null;
    target.mVideosLabel = null;
    target.mVideosRecyclerView = null;
    target.mDescriptionLabel = null;
    target.mDescriptionEditText = null;
    target.mPeopleLabel = null;
    target.mPeopleEditText = null;
    target.mFarmingLabel = null;
    target.mQuarantineLabel = null;
    target.mQuarantineEditText = null;
    target.mFerPesView = null;
    target.mFertilizerView = null;
    target.mFertilizerLabel = null;
    target.mFertilizerNameLabel = null;
    target.mFertilizerAmoutLabel = null;
    target.mFertilizerUnitLabel = null;
    target.mFertilizerListView = null;
    target.mPesticideView = null;
    target.mPesticideLabel = null;
    target.mPesticideNameLabel = null;
    target.mPesticideAmoutLabel = null;
    target.mPesticideUnitLabel = null;
    target.mPesticideListView = null;
    target.mHarvestView = null;
    target.mHarvestTitleLabel = null;
    target.mQuantityLabel = null;
    target.mQuantityEditText = null;
    target.mUnitSpinner = null;
    target.mHTXLabel = null;
    target.mHTXAutoComplete = null;
    target.mForcusEdiText = null;
    target.mSaveButton = null;
    target.mVoicesLabel = null;
    target.mVoicesRecyclerView = null;
    target.mSkipButton = null;
    target.mIconImageView = null;

    // Detaching the anonymous listeners drops their reference to the activity from the button
    // views, and clearing the saved copies lets the views go as well.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    skipButtonView.setOnClickListener(null);
    skipButtonView = null;
  }
}
