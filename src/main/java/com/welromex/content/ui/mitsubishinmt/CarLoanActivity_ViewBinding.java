/*
 * Binds the five view fields of CarLoanActivity by id and clears them again, in ButterKnife
 * binding style. The one-argument constructor searches the activity's decor view; the two-argument
 * one searches any given root view.
 */
package com.welromex.content.ui.mitsubishinmt;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;
import com.wang.avi.AVLoadingIndicatorView;

public class CarLoanActivity_ViewBinding implements Unbinder {
  private CarLoanActivity target;

  public CarLoanActivity_ViewBinding(CarLoanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CarLoanActivity_ViewBinding(CarLoanActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has another type, so a layout mismatch surfaces at bind time rather than as a later null.
    target.mCarListView = Utils.findRequiredViewAsType(source, R.id.car_listView, "field 'mCarListView'", ListView.class);
    target.mEmptyReservationView = Utils.findRequiredViewAsType(source, R.id.empty_reservation_view, "field 'mEmptyReservationView'", LinearLayout.class);
    target.mEmptyReserationLabel = Utils.findRequiredViewAsType(source, R.id.empty_reservation_textView, "field 'mEmptyReserationLabel'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, cc.solart.turbo.R.id.loading_view, "field 'mLoadingView'", AVLoadingIndicatorView.class);
    target.mContentView = Utils.findRequiredView(source, R.id.content_view, "field 'mContentView'");
  }

  @Override
  public void unbind() {
    CarLoanActivity target = this.target;
    // unbind may run only once; a second call throws instead of quietly nulling fields that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCarListView = null;
    target.mEmptyReservationView = null;
    target.mEmptyReserationLabel = null;
    target.mLoadingView = null;
    target.mContentView = null;
  }
}
