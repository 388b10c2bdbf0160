/*
 * Connects Step2Fragment's bound fields to views in its inflated layout and sends clicks on the
 * next button to nextStep; unbind undoes both steps.
 */
package com.welromex.content.ui.reservation.steps;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class Step2Fragment_ViewBinding implements Unbinder {
  private Step2Fragment target;

  private View nextButtonView;

  public Step2Fragment_ViewBinding(final Step2Fragment target, View source) {
    this.target = target;

    View view;
    // Fails if next_button is absent from the layout.
    view = Utils.findRequiredView(source, R.id.next_button, "field 'mNextButton' and method 'nextStep'");
    target.mNextButton = Utils.castView(view, R.id.next_button, "field 'mNextButton'", Button.class);
    nextButtonView = view;
    // The debouncing listener ignores rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.nextStep();
      }
    });
    target.mDateTimeRecyclerView = Utils.findRequiredViewAsType(source, R.id.datetime_recyclerView, "field 'mDateTimeRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Step2Fragment target = this.target;
    // A second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNextButton = null;
    target.mDateTimeRecyclerView = null;

    // Removes the click listener, so the button no longer calls back into the fragment.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
