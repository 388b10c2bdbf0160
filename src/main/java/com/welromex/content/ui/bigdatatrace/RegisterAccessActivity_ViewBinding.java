/*
 * Connects the views of RegisterAccessActivity's layout to the activity's fields and routes clicks
 * on the save button to its save method. The constructor looks up each view by resource id and
 * assigns it to the matching field. It keeps the save button view so that unbind can detach the
 * listener. unbind reverses every assignment and may run only once.
 */
package com.welromex.content.ui.bigdatatrace;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.welromex.content.ui.customview.InstantAutoComplete;
import com.welromex.nailsandspa.R;

/**
 * Holds the activity being bound; unbind sets it to null, and that null is how a second unbind is
 * detected.
 */
public class RegisterAccessActivity_ViewBinding implements Unbinder {
  private RegisterAccessActivity target;

  /**
   * Kept apart from the target's field so unbind can clear the listener after the field has been
   * set to null.
   */
  private View saveButtonView;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set or
   * the lookups below fail.
   */
  public RegisterAccessActivity_ViewBinding(RegisterAccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterAccessActivity_ViewBinding(final RegisterAccessActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type; the quoted text
    // names the field in that error.
    target.mLandNameTextView = Utils.findRequiredViewAsType(source, R.id.land_name_textView, "field 'mLandNameTextView'", TextView.class);
    target.mCodeTextView = Utils.findRequiredViewAsType(source, R.id.verify_code_textView, "field 'mCodeTextView'", TextView.class);
    target.mProductLabel = Utils.findRequiredViewAsType(source, R.id.product_label, "field 'mProductLabel'", TextInputLayout.class);
    target.mProductAutoComplete = Utils.findRequiredViewAsType(source, R.id.product_autoComplete, "field 'mProductAutoComplete'", InstantAutoComplete.class);
    target.mContractLabel = Utils.findRequiredViewAsType(source, R.id.contract_label, "field 'mContractLabel'", TextInputLayout.class);
    target.mContractAutoComplete = Utils.findRequiredViewAsType(source, R.id.contract_editText, "field 'mContractAutoComplete'", InstantAutoComplete.class);
    target.mProcedureLable = Utils.findRequiredViewAsType(source, R.id.procedure_label, "field 'mProcedureLable'", TextInputLayout.class);
    target.mProcedureAutoComplete = Utils.findRequiredViewAsType(source, R.id.procedure_autoComplete, "field 'mProcedureAutoComplete'", InstantAutoComplete.class);
    target.mAmountLabel = Utils.findRequiredViewAsType(source, R.id.amount_label, "field 'mAmountLabel'", TextInputLayout.class);
    target.mAmountEditText = Utils.findRequiredViewAsType(source, R.id.amount_editText, "field 'mAmountEditText'", EditText.class);
    target.mDateLabel = Utils.findRequiredViewAsType(source, R.id.date_label, "field 'mDateLabel'", TextInputLayout.class);
    target.mDateEditText = Utils.findRequiredViewAsType(source, R.id.date_editText, "field 'mDateEditText'", EditText.class);
    target.mHarvestLabel = Utils.findRequiredViewAsType(source, R.id.harvest_date_label, "field 'mHarvestLabel'", TextInputLayout.class);
    target.mHarvestEditText = Utils.findRequiredViewAsType(source, R.id.harvest_date_editText, "field 'mHarvestEditText'", EditText.class);
    target.mQuantityLabel = Utils.findRequiredViewAsType(source, R.id.quantity_label, "field 'mQuantityLabel'", TextInputLayout.class);
    target.mQuantityEditText = Utils.findRequiredViewAsType(source, R.id.quantity_editText, "field 'mQuantityEditText'", EditText.class);
    target.mUnitSpinner = Utils.findRequiredViewAsType(source, R.id.unit_spinner, "field 'mUnitSpinner'", Spinner.class);
    target.mFocusEditText = Utils.findRequiredViewAsType(source, R.id.focus_editText, "field 'mFocusEditText'", EditText.class);
    // Looked up once as a plain View because the same view fills the field and also receives the
    // listener; the description names both uses for the error message.
    View view = Utils.findRequiredView(source, R.id.save_button, "field 'mSaveButton' and method 'save'");
    target.mSaveButton = Utils.castView(view, R.id.save_button, "field 'mSaveButton'", Button.class);
    saveButtonView = view;
    // The debouncing listener drops quick repeat clicks, so a double tap calls save only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterAccessActivity target = this.target;
    // A second call fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that the binding no longer refers to the activity even though the fields
    // are cleared afterward.
    this.target = null;

    target.mLandNameTextView = null;
    target.mCodeTextView = null;
    target.mProductLabel = null;
    target.mProductAutoComplete = null;
    target.mContractLabel = null;
    target.mContractAutoComplete = null;
    target.mProcedureLable = null;
    target.mProcedureAutoComplete = null;
    target.mAmountLabel = null;
    target.mAmountEditText = null;
    target.mDateLabel = null;
    target.mDateEditText = null;
    target.mHarvestLabel = null;
    target.mHarvestEditText = null;
    target.mQuantityLabel = null;
    target.mQuantityEditText = null;
    target.mUnitSpinner = null;
    target.mFocusEditText = null;
    target.mSaveButton = null;

    // Removing the listener drops the anonymous class's reference to the activity held by the
    // button.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
