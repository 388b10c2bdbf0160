/*
 * Binds ServicesBuySellFragment's annotated fields to views in its inflated layout and sends
 * clicks on the date label to changeDate. unbind clears the fields and the click listener, and it
 * may be called only once.
 */
package com.welromex.content.ui.fragment;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.content.shared.WrapContentListView;
import com.welromex.nailsandspa.R;

public class ServicesBuySellFragment_ViewBinding implements Unbinder {
  private ServicesBuySellFragment target;

  /**
   * Holds the date label so that unbind can remove its click listener.
   */
  private View view7f070038;

  public ServicesBuySellFragment_ViewBinding(final ServicesBuySellFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the layout lacks the id, so a missing view is reported during
    // binding.
    view = Utils.findRequiredView(source, R.id.date_textView, "field 'mDateTextView' and method 'changeDate'");
    target.mDateTextView = Utils.castView(view, R.id.date_textView, "field 'mDateTextView'", TextView.class);
    view7f070038 = view;
    // The debouncing listener lets one click through at a time before calling changeDate.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeDate();
      }
    });
    target.mTimesSpinner = Utils.findRequiredViewAsType(source, R.id.times_spinner, "field 'mTimesSpinner'", Spinner.class);
    target.mApplyFromTextView = Utils.findRequiredViewAsType(source, R.id.apply_from_textView, "field 'mApplyFromTextView'", TextView.class);
    target.mServicesListView = Utils.findRequiredViewAsType(source, R.id.service_listView, "field 'mServicesListView'", WrapContentListView.class);
  }

  @Override
  public void unbind() {
    ServicesBuySellFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateTextView = null;
    target.mTimesSpinner = null;
    target.mApplyFromTextView = null;
    target.mServicesListView = null;

    view7f070038.setOnClickListener(null);
    view7f070038 = null;
  }
}
