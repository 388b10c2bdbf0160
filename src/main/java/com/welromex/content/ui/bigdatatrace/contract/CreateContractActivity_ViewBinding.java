/*
 * Connects the views of CreateContractActivity to its fields and click handlers, and later
 * disconnects them. The constructor looks up each view by id under a source view and stores it on
 * the activity's fields. For five of those views it also installs a click listener that calls the
 * matching activity method. Those five views are kept in this object's own fields so that unbind
 * can remove their listeners. unbind may run only once, and after it the activity's view fields
 * are null.
 */
package com.welromex.content.ui.bigdatatrace.contract;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class CreateContractActivity_ViewBinding implements Unbinder {
  private CreateContractActivity target;

  private View view2131298569;

  private View view2131299051;

  private View view2131298148;

  private View view2131298597;

  private View view2131297113;

  @UiThread
  public CreateContractActivity_ViewBinding(CreateContractActivity target) {
    // Uses the activity window's decor view as the root, so every id is searched across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateContractActivity_ViewBinding(final CreateContractActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the id is absent or the view has
    // another type.
    target.mCodeTextView = Utils.findRequiredViewAsType(source, R.id.contract_code_textView, "field 'mCodeTextView'", TextView.class);
    target.mHtxTextView = Utils.findRequiredViewAsType(source, R.id.htx_textView, "field 'mHtxTextView'", TextView.class);
    target.mHtxCodeTextView = Utils.findRequiredViewAsType(source, R.id.code_htx_textView, "field 'mHtxCodeTextView'", TextView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    // A view that is both a field and a click target is found once as a plain View and then cast,
    // so one reference serves both the field and the listener.
    view = Utils.findRequiredView(source, R.id.start_textView, "field 'mStartTextView' and method 'chooseStartDate'");
    target.mStartTextView = Utils.castView(view, R.id.start_textView, "field 'mStartTextView'", TextView.class);
    // Kept here only so unbind can detach this listener.
    view2131298569 = view;
    // The debouncing listener drops a second click that comes in quick succession, so a fast
    // double tap opens only one date picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseStartDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.end_textView, "field 'mEndTextView' and method 'chooseEndDate'");
    target.mEndTextView = Utils.castView(view, R.id.end_textView, "field 'mEndTextView'", TextView.class);
    view2131297113 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseEndDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.value_textView, "field 'mValueTextView' and method 'chooseValue'");
    target.mValueTextView = Utils.castView(view, R.id.value_textView, "field 'mValueTextView'", TextView.class);
    view2131299051 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseValue();
      }
    });
    target.mContractValueLabel = Utils.findRequiredViewAsType(source, R.id.contract_value_label, "field 'mContractValueLabel'", TextView.class);
    target.mCompanyCodeTextView = Utils.findRequiredViewAsType(source, R.id.company_code_textView, "field 'mCompanyCodeTextView'", TextView.class);
    // The field is declared as a plain View, so no cast is needed.
    target.mPrivacyView = Utils.findRequiredView(source, R.id.privacy_view, "field 'mPrivacyView'");
    view = Utils.findRequiredView(source, R.id.submit_contract_button, "field 'mSubmitButton' and method 'submitContract'");
    target.mSubmitButton = Utils.castView(view, R.id.submit_contract_button, "field 'mSubmitButton'", Button.class);
    view2131298597 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitContract();
      }
    });
    target.mPrivacyCheckBox = Utils.findRequiredViewAsType(source, R.id.privacy_checkBox, "field 'mPrivacyCheckBox'", CheckBox.class);
    // privacy_textView has no field; it is looked up only to attach the viewPrivacy handler.
    view = Utils.findRequiredView(source, R.id.privacy_textView, "method 'viewPrivacy'");
    view2131298148 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewPrivacy();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateContractActivity target = this.target;
    // A second call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's view fields are null, so activity code must not touch them
    // once unbind has run.
    target.mCodeTextView = null;
    target.mHtxTextView = null;
    target.mHtxCodeTextView = null;
    target.mNameTextView = null;
    target.mStartTextView = null;
    target.mEndTextView = null;
    target.mValueTextView = null;
    target.mContractValueLabel = null;
    target.mCompanyCodeTextView = null;
    target.mPrivacyView = null;
    target.mSubmitButton = null;
    target.mPrivacyCheckBox = null;

    // Removing each listener before nulling its view stops later clicks from reaching the
    // activity's handlers.
    view2131298569.setOnClickListener(null);
    view2131298569 = null;
    view2131299051.setOnClickListener(null);
    view2131299051 = null;
    view2131298148.setOnClickListener(null);
    view2131298148 = null;
    view2131298597.setOnClickListener(null);
    view2131298597 = null;
    view2131297113.setOnClickListener(null);
    view2131297113 = null;
  }
}
