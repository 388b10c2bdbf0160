package com.welromex.content.ui.mobilepos;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.welromex.nailsandspa.R;

/**
 * Binds the client card views of ClientDetailActivity and its call, photos, message and delete
 * actions; unbind() clears all of them.
 */
public class ClientDetailActivity_ViewBinding implements Unbinder {
  private ClientDetailActivity target;

  private View phoneViewView;

  private View photosViewView;

  private View messageViewView;

  private View deleteViewView;

  @UiThread
  public ClientDetailActivity_ViewBinding(ClientDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClientDetailActivity_ViewBinding(final ClientDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.client_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.client_appbar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.client_collapsing, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mPhotosLabel = Utils.findRequiredViewAsType(source, R.id.photos_label, "field 'mPhotosLabel'", TextView.class);
    target.mMessageLabel = Utils.findRequiredViewAsType(source, R.id.message_label, "field 'mMessageLabel'", TextView.class);
    target.mDeleteLabel = Utils.findRequiredViewAsType(source, R.id.delete_label, "field 'mDeleteLabel'", TextView.class);
    target.mContactLabel = Utils.findRequiredViewAsType(source, R.id.contact_label, "field 'mContactLabel'", TextView.class);
    target.mPhoneTextView = Utils.findRequiredViewAsType(source, R.id.phone_textView, "field 'mPhoneTextView'", TextView.class);
    target.mEmailTextView = Utils.findRequiredViewAsType(source, R.id.email_textView, "field 'mEmailTextView'", TextView.class);
    target.mOtherContactTextView = Utils.findRequiredViewAsType(source, R.id.other_contact_textView, "field 'mOtherContactTextView'", TextView.class);
    target.mHeaderImageView = Utils.findRequiredViewAsType(source, R.id.avatar_imageView, "field 'mHeaderImageView'", ImageView.class);
    target.mOtherContactView = Utils.findRequiredViewAsType(source, R.id.other_contact_view, "field 'mOtherContactView'", ViewGroup.class);
    target.mEmailView = Utils.findRequiredViewAsType(source, R.id.email_view, "field 'mEmailView'", ViewGroup.class);
    target.mPhotosImageView = Utils.findRequiredViewAsType(source, R.id.photos_imageView, "field 'mPhotosImageView'", ImageView.class);
    target.mMessageImageView = Utils.findRequiredViewAsType(source, R.id.message_imageView, "field 'mMessageImageView'", ImageView.class);
    target.mDeleteImageView = Utils.findRequiredViewAsType(source, R.id.delete_imageView, "field 'mDeleteImageView'", ImageView.class);
    target.mTransactionsListView = Utils.findRequiredViewAsType(source, R.id.transactions_listView, "field 'mTransactionsListView'", ListView.class);
    target.mTransactionProgressBar = Utils.findRequiredViewAsType(source, R.id.transaction_progressBar, "field 'mTransactionProgressBar'", ProgressBar.class);
    target.mTransactionsStatusTextView = Utils.findRequiredViewAsType(source, R.id.cart_status_textView, "field 'mTransactionsStatusTextView'", TextView.class);
    target.mAppointmentListView = Utils.findRequiredViewAsType(source, R.id.appointment_listView, "field 'mAppointmentListView'", ListView.class);
    target.mAppointmentProgressBar = Utils.findRequiredViewAsType(source, R.id.appointment_progressBar, "field 'mAppointmentProgressBar'", ProgressBar.class);
    target.mAppointmentStatusTextView = Utils.findRequiredViewAsType(source, R.id.appointment_status_textView, "field 'mAppointmentStatusTextView'", TextView.class);
    target.mTransactionsTextView = Utils.findRequiredViewAsType(source, R.id.transactions_history_label, "field 'mTransactionsTextView'", TextView.class);
    target.mAppointmentTextView = Utils.findRequiredViewAsType(source, R.id.appointment_history_label, "field 'mAppointmentTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.phone_view, "method 'callToClient'");
    phoneViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callToClient();
      }
    });
    view = Utils.findRequiredView(source, R.id.photos_view, "method 'viewPhotos'");
    photosViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewPhotos();
      }
    });
    view = Utils.findRequiredView(source, R.id.message_view, "method 'sendMessage'");
    messageViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_view, "method 'deleteClient'");
    deleteViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteClient();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ClientDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mAppBarLayout = null;
    target.mCollapsingToolbarLayout = null;
    target.mPhotosLabel = null;
    target.mMessageLabel = null;
    target.mDeleteLabel = null;
    target.mContactLabel = null;
    target.mPhoneTextView = null;
    target.mEmailTextView = null;
    target.mOtherContactTextView = null;
    target.mHeaderImageView = null;
    target.mOtherContactView = null;
    target.mEmailView = null;
    target.mPhotosImageView = null;
    target.mMessageImageView = null;
    target.mDeleteImageView = null;
    target.mTransactionsListView = null;
    target.mTransactionProgressBar = null;
    target.mTransactionsStatusTextView = null;
    target.mAppointmentListView = null;
    target.mAppointmentProgressBar = null;
    target.mAppointmentStatusTextView = null;
    target.mTransactionsTextView = null;
    target.mAppointmentTextView = null;

    phoneViewView.setOnClickListener(null);
    phoneViewView = null;
    photosViewView.setOnClickListener(null);
    photosViewView = null;
    messageViewView.setOnClickListener(null);
    messageViewView = null;
    deleteViewView.setOnClickListener(null);
    deleteViewView = null;
  }
}
