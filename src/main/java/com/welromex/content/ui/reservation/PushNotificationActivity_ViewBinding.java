/*
 * Finds the required views of PushNotificationActivity inside a root view and stores them in its
 * fields. The send button is wired to sendPushNotification and the clear-search button to
 * clearSearch, each through a debouncing listener that drops a repeat click until the first one
 * has been handled. Both clickable views are also kept here so unbind can detach their listeners
 * after nulling the ten target fields. Each lookup throws when its id is missing from the layout,
 * and a second unbind throws as well.
 */
package com.welromex.content.ui.reservation;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.material.textfield.TextInputLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.welromex.nailsandspa.R;

/**
 * Binds the PushNotificationActivity views and its send and add-photo click targets; unbind()
 * clears all of them.
 */
public class PushNotificationActivity_ViewBinding implements Unbinder {
  private PushNotificationActivity target;

  /**
   * These two views are kept so unbind can remove their listeners even after the activity's fields
   * are nulled.
   */
  private View sendButtonView;

  private View clearSearchButtonView;

  @UiThread
  public PushNotificationActivity_ViewBinding(PushNotificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PushNotificationActivity_ViewBinding(final PushNotificationActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click. The found view is cast to
    // ActionProcessButton for mSendButton and kept in sendButtonView for unbind.
    view = Utils.findRequiredView(source, R.id.send_button, "field 'mSendButton' and method 'sendPushNotification'");
    target.mSendButton = Utils.castView(view, R.id.send_button, "field 'mSendButton'", ActionProcessButton.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendPushNotification();
      }
    });
    target.mContentEditText = Utils.findRequiredViewAsType(source, R.id.content_editText, "field 'mContentEditText'", EditText.class);
    target.mHistoryListView = Utils.findRequiredViewAsType(source, R.id.history_listView, "field 'mHistoryListView'", ListView.class);
    target.mContentLabel = Utils.findRequiredViewAsType(source, R.id.content_label, "field 'mContentLabel'", TextInputLayout.class);
    target.mCustomerListEditText = Utils.findRequiredViewAsType(source, R.id.customers_editText, "field 'mCustomerListEditText'", AutoCompleteTextView.class);
    // The same pattern is used for clear search, cast to a plain Button.
    view = Utils.findRequiredView(source, R.id.clear_search_button, "field 'mClearSearchButton' and method 'clearSearch'");
    target.mClearSearchButton = Utils.castView(view, R.id.clear_search_button, "field 'mClearSearchButton'", Button.class);
    clearSearchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSearch();
      }
    });
    // The id is taken from the cc.solart.turbo R class; the required lookup still throws if the
    // root has no view with it.
    target.mLoadingView = Utils.findRequiredViewAsType(source, cc.solart.turbo.R.id.loading_view, "field 'mLoadingView'", AVLoadingIndicatorView.class);
    target.tvHistory = Utils.findRequiredViewAsType(source, R.id.id_tv_history, "field 'tvHistory'", TextView.class);
    target.mPhotosView = Utils.findRequiredViewAsType(source, R.id.photos_recyclerView, "field 'mPhotosView'", RecyclerView.class);
    target.tvPhoto = Utils.findRequiredViewAsType(source, R.id.photos_label, "field 'tvPhoto'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PushNotificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All ten fields set in the constructor are cleared here, so the activity holds no view
    // references after unbinding.
    target.mSendButton = null;
    target.mContentEditText = null;
    target.mHistoryListView = null;
    target.mContentLabel = null;
    target.mCustomerListEditText = null;
    target.mClearSearchButton = null;
    target.mLoadingView = null;
    target.tvHistory = null;
    target.mPhotosView = null;
    target.tvPhoto = null;

    // Each listener is removed before its reference is dropped, so neither button keeps the
    // activity reachable.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    clearSearchButtonView.setOnClickListener(null);
    clearSearchButtonView = null;
  }
}
