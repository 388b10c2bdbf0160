/*
 * Finds five required views of ListReservationActivity inside a root view and stores them in its
 * fields. It also routes clicks on the add-first-reservation button to addFirstReservation through
 * a debouncing listener. That button is kept in this object's own field so unbind can detach its
 * listener after clearing the target's fields. Each findRequired lookup throws when its id is
 * missing from the layout, so the layout and this binding must change together.
 */
package com.welromex.content.ui.reservation;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;
import com.welromex.content.shared.swipemenulistview.SwipeMenuListView;
import com.welromex.nailsandspa.R;

/**
 * Binds the reservation list views of ListReservationActivity and the empty-state button;
 * unbind() clears all of them.
 */
public class ListReservationActivity_ViewBinding implements Unbinder {
  private ListReservationActivity target;

  /**
   * The activity has no field for this button, so this reference is the only way unbind can reach
   * it.
   */
  private View addFirstReservationButtonView;

  @UiThread
  public ListReservationActivity_ViewBinding(ListReservationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ListReservationActivity_ViewBinding(final ListReservationActivity target, View source) {
    this.target = target;

    View view;
    target.mReservationListView = Utils.findRequiredViewAsType(source, R.id.reservation_listView, "field 'mReservationListView'", SwipeMenuListView.class);
    // Stored as a plain View, with no cast.
    target.mContentView = Utils.findRequiredView(source, R.id.content_view, "field 'mContentView'");
    target.mEmptyReservationView = Utils.findRequiredViewAsType(source, R.id.empty_reservation_view, "field 'mEmptyReservationView'", LinearLayout.class);
    target.mEmptyReserationLabel = Utils.findRequiredViewAsType(source, R.id.empty_reservation_textView, "field 'mEmptyReserationLabel'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", AVLoadingIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.add_first_reservation_button, "method 'addFirstReservation'");
    addFirstReservationButtonView = view;
    // The debouncing listener ignores further clicks until the previous one has been handled, so a
    // fast double tap calls addFirstReservation only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFirstReservation(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ListReservationActivity target = this.target;
    // Once target is null, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReservationListView = null;
    target.mContentView = null;
    target.mEmptyReservationView = null;
    target.mEmptyReserationLabel = null;
    target.mLoadingView = null;

    // Removing the listener drops the button's last link to the activity before the reference is
    // cleared.
    addFirstReservationButtonView.setOnClickListener(null);
    addFirstReservationButtonView = null;
  }
}
