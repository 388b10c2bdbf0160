/*
 * Binds the views of a reservation summary screen from an inflated layout into the fields of a
 * Step5Fragment, wires their click handling, and later clears all of it again. The constructor
 * looks up each required view by resource id and stores it on the target. For the done button and
 * the four edit icons it also keeps its own reference, so their listeners can still be removed
 * after the target's fields are cleared. Clicks on the done button call addReservation, while
 * clicks on any edit icon call the shared editClick with the clicked view. unbind may run only
 * once after construction, and a second call throws.
 */
package com.welromex.content.ui.reservation.steps;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.welromex.nailsandspa.R;

public class Step5Fragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value here is what marks the bindings as
   * already cleared.
   */
  private Step5Fragment target;

  /**
   * Kept apart from the target's own fields because unbind nulls those first, yet still needs
   * these views afterwards to detach their listeners.
   */
  private View doneButtonView;
  private View editServicesView;
  private View editDateView;
  private View editBranchView;
  private View editRoomView;

  public Step5Fragment_ViewBinding(final Step5Fragment target, View source) {
    this.target = target;

    // Reused for each clickable view, so one local carries it from lookup to cast to listener
    // registration.
    View view;
    // findRequiredView throws IllegalStateException if the id is absent from source, using the
    // description string to name the field and method in the message. A layout lacking any of
    // these ids therefore fails at bind time, not on first use.
    view = Utils.findRequiredView(source, R.id.done_button, "field 'mDoneButton' and method 'addReservation'");
    // castView throws if the found view is not a Button, so a type mismatch in the layout also
    // surfaces here.
    target.mDoneButton = Utils.castView(view, R.id.done_button, "field 'mDoneButton'", Button.class);
    doneButtonView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled. This keeps a quick double tap from calling addReservation twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addReservation();
      }
    });
    // Fields typed as plain View are looked up without a class check, while the typed fields below
    // use findRequiredViewAsType, which also verifies the class.
    target.mServicesView = Utils.findRequiredView(source, R.id.services_view, "field 'mServicesView'");
    target.mServicesLabel = Utils.findRequiredViewAsType(source, R.id.services_title_textView, "field 'mServicesLabel'", TextView.class);
    target.mEmptyServicesLabel = Utils.findRequiredViewAsType(source, R.id.empty_textView, "field 'mEmptyServicesLabel'", TextView.class);
    target.mServicesListView = Utils.findRequiredView(source, R.id.services_list_view, "field 'mServicesListView'");
    target.mServiceRecyclerView = Utils.findRequiredViewAsType(source, R.id.services_recyclerView, "field 'mServiceRecyclerView'", RecyclerView.class);
    target.mAmountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textView, "field 'mAmountTextView'", TextView.class);
    target.mDateTimeView = Utils.findRequiredView(source, R.id.datetime_view, "field 'mDateTimeView'");
    target.mDateTimeLabel = Utils.findRequiredViewAsType(source, R.id.datetime_title_textView, "field 'mDateTimeLabel'", TextView.class);
    target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.date_textView, "field 'mDateTextView'", TextView.class);
    target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.time_textView, "field 'mTimeTextView'", TextView.class);
    target.mTimeNoteLabel = Utils.findRequiredViewAsType(source, R.id.time_description_textView, "field 'mTimeNoteLabel'", TextView.class);
    target.mBranchView = Utils.findRequiredView(source, R.id.branch_view, "field 'mBranchView'");
    target.mShopLabel = Utils.findRequiredViewAsType(source, R.id.shop_textView, "field 'mShopLabel'", TextView.class);
    target.mShopImageView = Utils.findRequiredViewAsType(source, R.id.shop_imageView, "field 'mShopImageView'", ImageView.class);
    target.mShopNameTextView = Utils.findRequiredViewAsType(source, R.id.shop_name_textView, "field 'mShopNameTextView'", TextView.class);
    target.mShopAddessTextView = Utils.findRequiredViewAsType(source, R.id.address_textView, "field 'mShopAddessTextView'", TextView.class);
    target.mWorkingHourTextView = Utils.findRequiredViewAsType(source, R.id.working_hour_textView, "field 'mWorkingHourTextView'", TextView.class);
    target.mRoomView = Utils.findRequiredView(source, R.id.room_view, "field 'mRoomView'");
    target.mRoomLabel = Utils.findRequiredViewAsType(source, R.id.room_textView, "field 'mRoomLabel'", TextView.class);
    target.mRoomImageView = Utils.findRequiredViewAsType(source, R.id.room_imageView, "field 'mRoomImageView'", ImageView.class);
    target.mRoomNameTextView = Utils.findRequiredViewAsType(source, R.id.room_name_textView, "field 'mRoomNameTextView'", TextView.class);
    target.mRoomDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.room_description_textView, "field 'mRoomDescriptionTextView'", TextView.class);
    target.mRoomStatusTextView = Utils.findRequiredViewAsType(source, R.id.room_status, "field 'mRoomStatusTextView'", TextView.class);
    target.mRoomInfoView = Utils.findRequiredView(source, R.id.room_info_view, "field 'mRoomInfoView'");
    target.mSurchargeTextView = Utils.findRequiredViewAsType(source, R.id.surcharge_textView, "field 'mSurchargeTextView'", TextView.class);
    target.mPeopleView = Utils.findRequiredView(source, R.id.people_view, "field 'mPeopleView'");
    // The TextInputLayout wrappers and the EditText fields inside them are bound as separate
    // fields, so the fragment can reach both the container and the input.
    target.mAdultsLabel = Utils.findRequiredViewAsType(source, R.id.adults_label, "field 'mAdultsLabel'", TextInputLayout.class);
    target.mChillsLabel = Utils.findRequiredViewAsType(source, R.id.chills_label, "field 'mChillsLabel'", TextInputLayout.class);
    target.mAdultsEditText = Utils.findRequiredViewAsType(source, R.id.adults_editText, "field 'mAdultsEditText'", EditText.class);
    target.mChillsEditText = Utils.findRequiredViewAsType(source, R.id.chills_editText, "field 'mChillsEditText'", EditText.class);
    target.mNoteLabel = Utils.findRequiredViewAsType(source, R.id.note_textView, "field 'mNoteLabel'", TextView.class);
    target.mNoteDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.reservation_note_textView, "field 'mNoteDescriptionTextView'", TextView.class);
    target.mNoteEditText = Utils.findRequiredViewAsType(source, R.id.note_editText, "field 'mNoteEditText'", EditText.class);
    // All four edit icons route to editClick and pass the clicked view p0, unlike the done button,
    // whose handler takes no argument. editClick must tell the icons apart by that view.
    view = Utils.findRequiredView(source, R.id.edit_services_imageView, "field 'mEditServicesImageView' and method 'editClick'");
    target.mEditServicesImageView = Utils.castView(view, R.id.edit_services_imageView, "field 'mEditServicesImageView'", ImageView.class);
    editServicesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_date_imageView, "field 'mEditDateImageView' and method 'editClick'");
    target.mEditDateImageView = Utils.castView(view, R.id.edit_date_imageView, "field 'mEditDateImageView'", ImageView.class);
    editDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_branch_imageView, "field 'mEditBranchImageView' and method 'editClick'");
    target.mEditBranchImageView = Utils.castView(view, R.id.edit_branch_imageView, "field 'mEditBranchImageView'", ImageView.class);
    editBranchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_room_imageView, "field 'mEditRoomImageView' and method 'editClick'");
    target.mEditRoomImageView = Utils.castView(view, R.id.edit_room_imageView, "field 'mEditRoomImageView'", ImageView.class);
    editRoomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the rest of the method works
    // on the local while this.target already reads as unbound.
    Step5Fragment target = this.target;
    // Guards against a second unbind, which would otherwise reach the view fields that were nulled
    // on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the fragment holds none of the bound views, and any of its code that reads
    // these fields after unbind gets null.
    target.mDoneButton = null;
    target.mServicesView = null;
    target.mServicesLabel = null;
    target.mEmptyServicesLabel = null;
    target.mServicesListView = null;
    target.mServiceRecyclerView = null;
    target.mAmountTextView = null;
    target.mDateTimeView = null;
    target.mDateTimeLabel = null;
    target.mDateTextView = null;
    target.mTimeTextView = null;
    target.mTimeNoteLabel = null;
    target.mBranchView = null;
    target.mShopLabel = null;
    target.mShopImageView = null;
    target.mShopNameTextView = null;
    target.mShopAddessTextView = null;
    target.mWorkingHourTextView = null;
    target.mRoomView = null;
    target.mRoomLabel = null;
    target.mRoomImageView = null;
    target.mRoomNameTextView = null;
    target.mRoomDescriptionTextView = null;
    target.mRoomStatusTextView = null;
    target.mRoomInfoView = null;
    target.mSurchargeTextView = null;
    target.mPeopleView = null;
    target.mAdultsLabel = null;
    target.mChillsLabel = null;
    target.mAdultsEditText = null;
    target.mChillsEditText = null;
    target.mNoteLabel = null;
    target.mNoteDescriptionTextView = null;
    target.mNoteEditText = null;
    target.mEditServicesImageView = null;
    target.mEditDateImageView = null;
    target.mEditBranchImageView = null;
    target.mEditRoomImageView = null;

    // Each anonymous listener captures the final target parameter. Setting the listener to null
    // drops that reference, so these views no longer keep the fragment reachable.
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
    editServicesView.setOnClickListener(null);
    editServicesView = null;
    editDateView.setOnClickListener(null);
    editDateView = null;
    editBranchView.setOnClickListener(null);
    editBranchView = null;
    editRoomView.setOnClickListener(null);
    editRoomView = null;
  }
}
