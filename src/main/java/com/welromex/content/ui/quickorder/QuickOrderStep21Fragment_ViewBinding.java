/*
 * Connects the views of QuickOrderStep21Fragment's layout to the fragment's fields and click
 * methods, and undoes that in unbind. The constructor looks up each view by resource id in the
 * given root view and casts it to the field's type. It keeps the four clickable views in its own
 * fields so that unbind can remove their listeners later. unbind may run only once: it clears
 * target first, so a second call finds null and throws.
 */
package com.welromex.content.ui.quickorder;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.welromex.content.shared.NoEmotionsEditText;
import com.welromex.content.ui.customview.InstantAutoComplete;
import com.welromex.nailsandspa.R;

public class QuickOrderStep21Fragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; unbind sets it to null and uses that null to detect a
   * repeated call.
   */
  private QuickOrderStep21Fragment target;

  /**
   * The four view fields below are held only so unbind can detach the click listeners set in the
   * constructor.
   */
  private View view7f09011f;

  private View view7f090671;

  private View view7f0905ba;

  private View view7f0905bd;

  /**
   * Each lookup is required, so a missing id makes the lookup fail and the constructor stops. The
   * quoted text names the field or method for the error message.
   */
  public QuickOrderStep21Fragment_ViewBinding(final QuickOrderStep21Fragment target, View source) {
    this.target = target;

    View view;
    target.mSendToLabel = Utils.findRequiredViewAsType(source, R.id.delivery_label, "field 'mSendToLabel'", TextView.class);
    target.mSendFromLabel = Utils.findRequiredViewAsType(source, R.id.receive_title_label, "field 'mSendFromLabel'", TextView.class);
    target.mDistanceTextView = Utils.findRequiredViewAsType(source, R.id.distance_textView, "field 'mDistanceTextView'", TextView.class);
    target.mAddressLabel = Utils.findRequiredViewAsType(source, R.id.address_label, "field 'mAddressLabel'", TextInputLayout.class);
    target.mFromAddressLabel = Utils.findRequiredViewAsType(source, R.id.receive_label, "field 'mFromAddressLabel'", TextInputLayout.class);
    target.mPhoneLabel = Utils.findRequiredViewAsType(source, R.id.phone_label, "field 'mPhoneLabel'", TextInputLayout.class);
    target.mTimeLabel = Utils.findRequiredViewAsType(source, R.id.time_label, "field 'mTimeLabel'", TextInputLayout.class);
    target.mNameLabel = Utils.findRequiredViewAsType(source, R.id.name_label, "field 'mNameLabel'", TextInputLayout.class);
    target.mDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.description_label, "field 'mDescriptionLabel'", TextInputLayout.class);
    target.mAddressEditText = Utils.findRequiredViewAsType(source, R.id.address_textView, "field 'mAddressEditText'", AppCompatAutoCompleteTextView.class);
    target.mPhoneEditText = Utils.findRequiredViewAsType(source, R.id.phone_textView, "field 'mPhoneEditText'", AppCompatEditText.class);
    target.mTimeEditText = Utils.findRequiredViewAsType(source, R.id.time_textView, "field 'mTimeEditText'", AppCompatEditText.class);
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameEditText'", AppCompatEditText.class);
    target.mDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.description_textView, "field 'mDescriptionEditText'", NoEmotionsEditText.class);
    target.mReceiveEditText = Utils.findRequiredViewAsType(source, R.id.receive_address_textView, "field 'mReceiveEditText'", InstantAutoComplete.class);
    view = Utils.findRequiredView(source, R.id.back_button, "field 'mBackButton' and method 'backStep'");
    target.mBackButton = Utils.castView(view, R.id.back_button, "field 'mBackButton'", Button.class);
    view7f09011f = view;
    // The debouncing listener ignores further clicks until the main thread has finished handling
    // the current one, so one tap runs backStep once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backStep();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_button, "field 'mNextButton' and method 'nextStep'");
    target.mNextButton = Utils.castView(view, R.id.next_button, "field 'mNextButton'", Button.class);
    view7f090671 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextStep();
      }
    });
    target.mFocusEditText = Utils.findRequiredViewAsType(source, R.id.focus_editText, "field 'mFocusEditText'", EditText.class);
    // map_button gets a listener but no field. Both map buttons call the same mapClick and pass
    // the clicked view v, which is the only thing that tells the two apart.
    view = Utils.findRequiredView(source, R.id.map_button, "method 'mapClick'");
    view7f0905ba = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.mapClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.map_receive_button, "method 'mapClick'");
    view7f0905bd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.mapClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    QuickOrderStep21Fragment target = this.target;
    // A second unbind on the same binding ends here with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSendToLabel = null;
    target.mSendFromLabel = null;
    target.mDistanceTextView = null;
    target.mAddressLabel = null;
    target.mFromAddressLabel = null;
    target.mPhoneLabel = null;
    target.mTimeLabel = null;
    target.mNameLabel = null;
    target.mDescriptionLabel = null;
    target.mAddressEditText = null;
    target.mPhoneEditText = null;
    target.mTimeEditText = null;
    target.mNameEditText = null;
    target.mDescriptionEditText = null;
    target.mReceiveEditText = null;
    target.mBackButton = null;
    target.mNextButton = null;
    target.mFocusEditText = null;

    // Removing the listeners drops the anonymous classes' references to target, so the view tree
    // no longer reaches the fragment through them.
    view7f09011f.setOnClickListener(null);
    view7f09011f = null;
    view7f090671.setOnClickListener(null);
    view7f090671 = null;
    view7f0905ba.setOnClickListener(null);
    view7f0905ba = null;
    view7f0905bd.setOnClickListener(null);
    view7f0905bd = null;
  }
}
