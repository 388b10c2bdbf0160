/*
 * Connects a ReservationRestaurantActivity to the views of its layout through Butter Knife, and
 * forwards clicks on the date, time, adults and children fields and on the reserve button to the
 * activity's chooseDate, chooseTime, chooseAdults, chooseChildren and submitReserve methods. The
 * constructor fills the activity's view fields and keeps the five clickable views in fields of its
 * own. unbind() later nulls the activity's fields and removes those listeners, and it may run only
 * once per binding.
 */
package com.welromex.content.ui.reservation.restaurant;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

/**
 * Binds the ReservationRestaurantActivity form views and its date, time, people and reserve click
 * targets; unbind() clears all of them.
 */
public class ReservationRestaurantActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind() sets it to null, and that null is how a second unbind() call is
   * detected.
   */
  private ReservationRestaurantActivity target;

  /**
   * This field and the four after it are kept only so unbind() can remove the click listener that
   * was set on each of these views.
   */
  private View dateTextViewView;

  private View timeTextViewView;

  private View adultsTextViewView;

  private View childrenViewView;

  private View reserveButtonView;

  /**
   * Binds against the activity's window decor view, so every id below is searched for across the
   * whole window. It must be called after setContentView, or the required lookups find nothing and
   * fail.
   */
  @UiThread
  public ReservationRestaurantActivity_ViewBinding(ReservationRestaurantActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequired call throws an exception naming the field (and method) when the id is
   * missing from source. The AsType and castView variants also throw when the view is of another
   * class, so the layout must hold every id below with the expected type.
   */
  @UiThread
  public ReservationRestaurantActivity_ViewBinding(final ReservationRestaurantActivity target, View source) {
    this.target = target;

    View view;
    target.mShopNameTextView = Utils.findRequiredViewAsType(source, R.id.shop_name_textView, "field 'mShopNameTextView'", TextView.class);
    target.mShopAddressTextView = Utils.findRequiredViewAsType(source, R.id.address_textView, "field 'mShopAddressTextView'", TextView.class);
    target.mShopWorkingHoursTextView = Utils.findRequiredViewAsType(source, R.id.working_hour_textView, "field 'mShopWorkingHoursTextView'", TextView.class);
    target.mCallButton = Utils.findRequiredViewAsType(source, R.id.call_button, "field 'mCallButton'", Button.class);
    target.mEmailButton = Utils.findRequiredViewAsType(source, R.id.email_button, "field 'mEmailButton'", Button.class);
    // A view that is both a field and a click target is looked up once, cast for the field,
    // remembered for unbind(), and then given its listener.
    view = Utils.findRequiredView(source, R.id.date_textView, "field 'mDateTextView' and method 'chooseDate'");
    target.mDateTextView = Utils.castView(view, R.id.date_textView, "field 'mDateTextView'", TextView.class);
    dateTextViewView = view;
    // Butter Knife's debouncing listener ignores further clicks until the main thread has handled
    // the one just accepted, so a quick double tap runs chooseDate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseDate();
      }
    });
    target.mDateView = Utils.findRequiredView(source, R.id.date_view, "field 'mDateView'");
    target.mDateImageView = Utils.findRequiredViewAsType(source, R.id.date_imageView, "field 'mDateImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.time_textView, "field 'mTimeTextView' and method 'chooseTime'");
    target.mTimeTextView = Utils.castView(view, R.id.time_textView, "field 'mTimeTextView'", TextView.class);
    timeTextViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseTime();
      }
    });
    target.mTimeView = Utils.findRequiredView(source, R.id.time_view, "field 'mTimeView'");
    target.mTimeImageView = Utils.findRequiredViewAsType(source, R.id.time_imageView, "field 'mTimeImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.adults_textView, "field 'mAdultsTextView' and method 'chooseAdults'");
    target.mAdultsTextView = Utils.castView(view, R.id.adults_textView, "field 'mAdultsTextView'", TextView.class);
    adultsTextViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseAdults();
      }
    });
    target.mAdultsView = Utils.findRequiredView(source, R.id.adults_view, "field 'mAdultsView'");
    target.mAdultsImageView = Utils.findRequiredViewAsType(source, R.id.adults_imageView, "field 'mAdultsImageView'", ImageView.class);
    target.mChilddrenTextView = Utils.findRequiredViewAsType(source, R.id.child_textView, "field 'mChilddrenTextView'", TextView.class);
    // Unlike the date, time and adults rows, the click target for children is the row view
    // children_view itself rather than its text view. It is stored in mChildrenView without a
    // cast.
    view = Utils.findRequiredView(source, R.id.children_view, "field 'mChildrenView' and method 'chooseChildren'");
    target.mChildrenView = view;
    childrenViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseChildren();
      }
    });
    target.mChilddrenImageView = Utils.findRequiredViewAsType(source, R.id.child_imageView, "field 'mChilddrenImageView'", ImageView.class);
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameEditText'", EditText.class);
    target.mNameView = Utils.findRequiredView(source, R.id.name_view, "field 'mNameView'");
    target.mNameImageView = Utils.findRequiredViewAsType(source, R.id.name_imageView, "field 'mNameImageView'", ImageView.class);
    target.mPhoneEditText = Utils.findRequiredViewAsType(source, R.id.phone_textView, "field 'mPhoneEditText'", EditText.class);
    target.mPhoneView = Utils.findRequiredView(source, R.id.phone_view, "field 'mPhoneView'");
    target.mPhoneImageView = Utils.findRequiredViewAsType(source, R.id.phone_imageView, "field 'mPhoneImageView'", ImageView.class);
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.email_textView, "field 'mEmailEditText'", EditText.class);
    target.mEmailView = Utils.findRequiredView(source, R.id.email_view, "field 'mEmailView'");
    target.mEmailImageView = Utils.findRequiredViewAsType(source, R.id.email_imageView, "field 'mEmailImageView'", ImageView.class);
    target.mGenderSpinner = Utils.findRequiredViewAsType(source, R.id.gender_spinner, "field 'mGenderSpinner'", Spinner.class);
    target.mNoteEditText = Utils.findRequiredViewAsType(source, R.id.note_editText, "field 'mNoteEditText'", EditText.class);
    // Taps on the reserve button reach submitReserve through the same kind of debounced listener
    // as the choosers above.
    view = Utils.findRequiredView(source, R.id.reserve_button, "field 'mReserveButton' and method 'submitReserve'");
    target.mReserveButton = Utils.castView(view, R.id.reserve_button, "field 'mReserveButton'", Button.class);
    reserveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitReserve();
      }
    });
    target.mInfoLabel = Utils.findRequiredViewAsType(source, R.id.info_label, "field 'mInfoLabel'", TextView.class);
    target.mDetailsLabel = Utils.findRequiredViewAsType(source, R.id.details_label, "field 'mDetailsLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReservationRestaurantActivity target = this.target;
    // A second call fails here instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the view work below, so this binding holds no reference to the
    // activity afterwards.
    this.target = null;

    // After this point, any code in the activity that reads these view fields gets null.
    target.mShopNameTextView = null;
    target.mShopAddressTextView = null;
    target.mShopWorkingHoursTextView = null;
    target.mCallButton = null;
    target.mEmailButton = null;
    target.mDateTextView = null;
    target.mDateView = null;
    target.mDateImageView = null;
    target.mTimeTextView = null;
    target.mTimeView = null;
    target.mTimeImageView = null;
    target.mAdultsTextView = null;
    target.mAdultsView = null;
    target.mAdultsImageView = null;
    target.mChilddrenTextView = null;
    target.mChildrenView = null;
    target.mChilddrenImageView = null;
    target.mNameEditText = null;
    target.mNameView = null;
    target.mNameImageView = null;
    target.mPhoneEditText = null;
    target.mPhoneView = null;
    target.mPhoneImageView = null;
    target.mEmailEditText = null;
    target.mEmailView = null;
    target.mEmailImageView = null;
    target.mGenderSpinner = null;
    target.mNoteEditText = null;
    target.mReserveButton = null;
    target.mInfoLabel = null;
    target.mDetailsLabel = null;

    // Removing each listener breaks the link from the view back to the activity, which the
    // anonymous listeners hold through target. The views are then dropped from this binding.
    dateTextViewView.setOnClickListener(null);
    dateTextViewView = null;
    timeTextViewView.setOnClickListener(null);
    timeTextViewView = null;
    adultsTextViewView.setOnClickListener(null);
    adultsTextViewView = null;
    childrenViewView.setOnClickListener(null);
    childrenViewView = null;
    reserveButtonView.setOnClickListener(null);
    reserveButtonView = null;
  }
}
