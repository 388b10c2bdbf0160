/*
 * Finds the ReservationActivity views inside a root view and stores them in its 25 fields. Eight
 * click targets are wired: seven go to the single onClick(View), so the activity must tell them
 * apart by the view it receives, and the services button goes to showServicesList. Every listener
 * is debounced, and every lookup throws if its id is missing from the layout. The eight clickable
 * views are also kept in this object's fields so unbind can detach their listeners after clearing
 * the target's fields. unbind runs once, and a second call throws.
 */
package com.welromex.content.ui.reservation;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.material.textfield.TextInputLayout;
import com.welromex.nailsandspa.R;

/**
 * Binds the ReservationActivity form and message views and its click targets; unbind() clears
 * all of them.
 */
public class ReservationActivity_ViewBinding implements Unbinder {
  private ReservationActivity target;

  /**
   * The services button has no activity field, so this reference is the only handle unbind has on
   * it.
   */
  private View servicesInterestedButtonView;

  private View reservationDateButtonView;

  private View reservationFromTimeButtonView;

  private View reservationShopButtonView;

  private View reservationShopViewView;

  private View reservationSendButtonView;

  private View reservationStaffButtonView;

  private View reservationStaffViewView;

  @UiThread
  public ReservationActivity_ViewBinding(ReservationActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReservationActivity_ViewBinding(final ReservationActivity target, View source) {
    this.target = target;

    // This one variable is reused for each clickable lookup before it is cast and stored.
    View view;
    target.mCreateDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.title_reservation_textView, "field 'mCreateDescriptionTextView'", TextView.class);
    target.mCreateDescriptionView = Utils.findRequiredView(source, R.id.description_view, "field 'mCreateDescriptionView'");
    target.mDescriptionShopTextView = Utils.findRequiredViewAsType(source, R.id.shop_description_textView, "field 'mDescriptionShopTextView'", TextView.class);
    target.mDescriptionStaffTextView = Utils.findRequiredViewAsType(source, R.id.staff_description_textView, "field 'mDescriptionStaffTextView'", TextView.class);
    target.mCreateView = Utils.findRequiredView(source, R.id.reservation_create_view, "field 'mCreateView'");
    target.mStaffRootView = Utils.findRequiredViewAsType(source, R.id.staff_view, "field 'mStaffRootView'", LinearLayout.class);
    // The description names both the field and the method so that a missing view is reported for
    // both.
    view = Utils.findRequiredView(source, R.id.reservation_date_button, "field 'mDateButton' and method 'onClick'");
    target.mDateButton = Utils.castView(view, R.id.reservation_date_button, "field 'mDateButton'", Button.class);
    reservationDateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, which is the only way onClick can tell the date, time, shop,
        // staff and send sources apart.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reservation_from_time_button, "field 'mFromTimeButton' and method 'onClick'");
    target.mFromTimeButton = Utils.castView(view, R.id.reservation_from_time_button, "field 'mFromTimeButton'", Button.class);
    reservationFromTimeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reservation_shop_button, "field 'mSelectShopButton' and method 'onClick'");
    target.mSelectShopButton = Utils.castView(view, R.id.reservation_shop_button, "field 'mSelectShopButton'", Button.class);
    reservationShopButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reservation_staff_button, "field 'mStaffButton' and method 'onClick'");
    target.mStaffButton = Utils.castView(view, R.id.reservation_staff_button, "field 'mStaffButton'", Button.class);
    reservationStaffButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The whole staff row is clickable as well as the staff button, and both reach onClick with
    // different views. The shop row below works the same way.
    view = Utils.findRequiredView(source, R.id.reservation_staff_view, "field 'mStaffView' and method 'onClick'");
    target.mStaffView = Utils.castView(view, R.id.reservation_staff_view, "field 'mStaffView'", LinearLayout.class);
    reservationStaffViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reservation_shop_view, "field 'mShopView' and method 'onClick'");
    target.mShopView = Utils.castView(view, R.id.reservation_shop_view, "field 'mShopView'", LinearLayout.class);
    reservationShopViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mReservationView = Utils.findRequiredView(source, R.id.reservation_view, "field 'mReservationView'");
    target.mMessageLabel = Utils.findRequiredViewAsType(source, R.id.your_message_label, "field 'mMessageLabel'", TextInputLayout.class);
    target.mMessageEditText = Utils.findRequiredViewAsType(source, R.id.reservation_message_editText, "field 'mMessageEditText'", EditText.class);
    // The send button is cast to ActionProcessButton, and its clicks also go to onClick.
    view = Utils.findRequiredView(source, R.id.reservation_send_button, "field 'mSendButton' and method 'onClick'");
    target.mSendButton = Utils.castView(view, R.id.reservation_send_button, "field 'mSendButton'", ActionProcessButton.class);
    reservationSendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMessageListView = Utils.findRequiredViewAsType(source, R.id.reservation_message_listView, "field 'mMessageListView'", ListView.class);
    target.mMessageView = Utils.findRequiredView(source, R.id.reservation_message_view, "field 'mMessageView'");
    // This image is bound as a field only; no click listener is set on it here.
    target.mSendMessageImg = Utils.findRequiredViewAsType(source, R.id.send_message_imageView, "field 'mSendMessageImg'", ImageView.class);
    target.mNewMessageEditText = Utils.findRequiredViewAsType(source, R.id.text_message_editText, "field 'mNewMessageEditText'", EditText.class);
    target.mServicesInterestedTextView = Utils.findRequiredViewAsType(source, R.id.services_interested_textView, "field 'mServicesInterestedTextView'", TextView.class);
    target.mNameShopTextView = Utils.findRequiredViewAsType(source, R.id.shop_name_textView, "field 'mNameShopTextView'", TextView.class);
    target.mNameStaffTextView = Utils.findRequiredViewAsType(source, R.id.staff_name_textView, "field 'mNameStaffTextView'", TextView.class);
    target.mAvatarShopImageView = Utils.findRequiredViewAsType(source, R.id.avatar_shop_imageView, "field 'mAvatarShopImageView'", ImageView.class);
    target.mAvatarStaffImageView = Utils.findRequiredViewAsType(source, R.id.avatar_staff_imageView, "field 'mAvatarStaffImageView'", ImageView.class);
    // Bound for its method only: no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.services_interested_button, "method 'showServicesList'");
    servicesInterestedButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showServicesList();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReservationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail fast.
    this.target = null;

    // All 25 fields set in the constructor are cleared, so the activity holds no view references
    // after unbinding.
    target.mCreateDescriptionTextView = null;
    target.mCreateDescriptionView = null;
    target.mDescriptionShopTextView = null;
    target.mDescriptionStaffTextView = null;
    target.mCreateView = null;
    target.mStaffRootView = null;
    target.mDateButton = null;
    target.mFromTimeButton = null;
    target.mSelectShopButton = null;
    target.mStaffButton = null;
    target.mStaffView = null;
    target.mShopView = null;
    target.mReservationView = null;
    target.mMessageLabel = null;
    target.mMessageEditText = null;
    target.mSendButton = null;
    target.mMessageListView = null;
    target.mMessageView = null;
    target.mSendMessageImg = null;
    target.mNewMessageEditText = null;
    target.mServicesInterestedTextView = null;
    target.mNameShopTextView = null;
    target.mNameStaffTextView = null;
    target.mAvatarShopImageView = null;
    target.mAvatarStaffImageView = null;

    // Each of the eight listeners is removed before its reference is nulled, so no clickable view
    // keeps the activity reachable.
    servicesInterestedButtonView.setOnClickListener(null);
    servicesInterestedButtonView = null;
    reservationDateButtonView.setOnClickListener(null);
    reservationDateButtonView = null;
    reservationFromTimeButtonView.setOnClickListener(null);
    reservationFromTimeButtonView = null;
    reservationShopButtonView.setOnClickListener(null);
    reservationShopButtonView = null;
    reservationShopViewView.setOnClickListener(null);
    reservationShopViewView = null;
    reservationSendButtonView.setOnClickListener(null);
    reservationSendButtonView = null;
    reservationStaffButtonView.setOnClickListener(null);
    reservationStaffButtonView = null;
    reservationStaffViewView.setOnClickListener(null);
    reservationStaffViewView = null;
  }
}
