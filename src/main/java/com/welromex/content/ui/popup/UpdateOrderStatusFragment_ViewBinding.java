/*
 * Connects UpdateOrderStatusFragment's annotated fields to the views of the inflated layout by id
 * and wires the update and cancel buttons to the fragment's updateStatus and dismissDialog
 * methods. Each lookup is required, so a layout missing any id fails during binding rather than
 * later in use. Clicks go through DebouncingOnClickListener, which drops a second click that
 * arrives in the same frame. unbind reverses all of this and can run once.
 */
package com.welromex.content.ui.popup;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class UpdateOrderStatusFragment_ViewBinding implements Unbinder {
  private UpdateOrderStatusFragment target;

  /**
   * Holds the update button so unbind can remove its click listener.
   */
  private View view2131298993;

  /**
   * Holds the cancel button so unbind can remove its click listener.
   */
  private View view2131296647;

  public UpdateOrderStatusFragment_ViewBinding(final UpdateOrderStatusFragment target,
      View source) {
    this.target = target;

    View view;
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_label, "field 'mTitleTextView'", TextView.class);
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.status_textView, "field 'mStatusTextView'", TextView.class);
    target.mChooseView = Utils.findRequiredView(source, R.id.choose_view, "field 'mChooseView'");
    target.mChoose1RadioButton = Utils.findRequiredViewAsType(source, R.id.status_1_radioButton, "field 'mChoose1RadioButton'", RadioButton.class);
    target.mChoose2RadioButton = Utils.findRequiredViewAsType(source, R.id.status_2_radioButton, "field 'mChoose2RadioButton'", RadioButton.class);
    target.mChooseGroupButton = Utils.findRequiredViewAsType(source, R.id.choose_radioGroup, "field 'mChooseGroupButton'", RadioGroup.class);
    // The update button is looked up once and used both for the field and for the click listener.
    view = Utils.findRequiredView(source, R.id.update_button, "field 'mUpdateButton' and method 'updateStatus'");
    target.mUpdateButton = Utils.castView(view, R.id.update_button, "field 'mUpdateButton'", Button.class);
    view2131298993 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateStatus();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'mCancelButton' and method 'dismissDialog'");
    target.mCancelButton = Utils.castView(view, R.id.cancel_button, "field 'mCancelButton'", Button.class);
    view2131296647 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissDialog();
      }
    });
    target.mReasonView = Utils.findRequiredView(source, R.id.reason_view, "field 'mReasonView'");
    target.mReasonSpinner = Utils.findRequiredViewAsType(source, R.id.reason_spinner, "field 'mReasonSpinner'", Spinner.class);
    target.mReasonEditText = Utils.findRequiredViewAsType(source, R.id.reason_editText, "field 'mReasonEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    UpdateOrderStatusFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mStatusTextView = null;
    target.mChooseView = null;
    target.mChoose1RadioButton = null;
    target.mChoose2RadioButton = null;
    target.mChooseGroupButton = null;
    target.mUpdateButton = null;
    target.mCancelButton = null;
    target.mReasonView = null;
    target.mReasonSpinner = null;
    target.mReasonEditText = null;

    // Detaching the listeners stops late clicks from calling into a fragment whose view fields are
    // now null.
    view2131298993.setOnClickListener(null);
    view2131298993 = null;
    view2131296647.setOnClickListener(null);
    view2131296647 = null;
  }
}
