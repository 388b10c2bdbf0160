/*
 * Connects RegistryStampActivity's fields to the views in its layout by resource id and sends save
 * button clicks to registryStamp. The button is kept only as a local reference for the listener,
 * not as a field on the activity. unbind clears every field and the listener and throws if it is
 * called twice.
 */
package com.welromex.content.ui.bigdatatrace;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

/**
 * Holds the bound activity until unbind clears it.
 */
public class RegistryStampActivity_ViewBinding implements Unbinder {
  private RegistryStampActivity target;

  private View saveButtonView;

  /**
   * Uses the window's decor view as the search root, so setContentView must have run first.
   */
  public RegistryStampActivity_ViewBinding(RegistryStampActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegistryStampActivity_ViewBinding(final RegistryStampActivity target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has another type; the quoted text names the
    // field in the message.
    target.mLandNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mLandNameTextView'", TextView.class);
    target.mCodeEditText = Utils.findRequiredViewAsType(source, R.id.title_editText, "field 'mCodeEditText'", AppCompatEditText.class);
    target.mDateEditText = Utils.findRequiredViewAsType(source, R.id.date_editText, "field 'mDateEditText'", AppCompatEditText.class);
    target.mNumTraceEditText = Utils.findRequiredViewAsType(source, R.id.num_trace_editText, "field 'mNumTraceEditText'", AppCompatEditText.class);
    target.mQuantityEditText = Utils.findRequiredViewAsType(source, R.id.quantity_editText, "field 'mQuantityEditText'", AppCompatEditText.class);
    target.mProductEditText = Utils.findRequiredViewAsType(source, R.id.products_editText, "field 'mProductEditText'", AppCompatEditText.class);
    target.mContractEditText = Utils.findRequiredViewAsType(source, R.id.contract_editText, "field 'mContractEditText'", AppCompatEditText.class);
    target.mUnitSpinner = Utils.findRequiredViewAsType(source, R.id.unit_spinner, "field 'mUnitSpinner'", Spinner.class);
    target.mDateHarvestEditText = Utils.findRequiredViewAsType(source, R.id.date_harvest_editText, "field 'mDateHarvestEditText'", AppCompatEditText.class);
    target.mPersonHarvestEditText = Utils.findRequiredViewAsType(source, R.id.person_harvest_editText, "field 'mPersonHarvestEditText'", AppCompatEditText.class);
    target.mQuantityHarvestEditText = Utils.findRequiredViewAsType(source, R.id.quantity_harvest_editText, "field 'mQuantityHarvestEditText'", AppCompatEditText.class);
    target.mCommentEditText = Utils.findRequiredViewAsType(source, R.id.comment_editText, "field 'mCommentEditText'", AppCompatEditText.class);
    // The description names only the method, because no field receives this button.
    View view = Utils.findRequiredView(source, R.id.save_button, "method 'registryStamp'");
    saveButtonView = view;
    // Quick repeat clicks are dropped, so one tap starts only one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registryStamp();
      }
    });
  }

  @Override
  public void unbind() {
    RegistryStampActivity target = this.target;
    // Clearing twice fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLandNameTextView = null;
    target.mCodeEditText = null;
    target.mDateEditText = null;
    target.mNumTraceEditText = null;
    target.mQuantityEditText = null;
    target.mProductEditText = null;
    target.mContractEditText = null;
    target.mUnitSpinner = null;
    target.mDateHarvestEditText = null;
    target.mPersonHarvestEditText = null;
    target.mQuantityHarvestEditText = null;
    target.mCommentEditText = null;

    // Removing the listener releases the reference that the anonymous listener holds to the
    // activity.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
