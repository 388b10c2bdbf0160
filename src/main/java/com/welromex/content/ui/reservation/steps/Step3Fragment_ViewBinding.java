/*
 * Connects a Step3Fragment to its inflated layout. The constructor looks up the next button and
 * the shops list, stores them in the fragment's fields and routes button clicks to nextStep;
 * unbind undoes all of this once.
 */
package com.welromex.content.ui.reservation.steps;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class Step3Fragment_ViewBinding implements Unbinder {
  private Step3Fragment target;

  private View nextButtonView;

  public Step3Fragment_ViewBinding(final Step3Fragment target, View view) {
    this.target = target;

    View nextButton;
    // findRequiredView throws if the layout lacks this id; the text names the field and method for
    // that error message.
    nextButton = Utils.findRequiredView(view, R.id.next_button, "field 'mNextButton' and method 'nextStep'");
    target.mNextButton = Utils.castView(nextButton, R.id.next_button, "field 'mNextButton'", Button.class);
    nextButtonView = nextButton;
    // The debouncing listener drops extra taps in quick succession, so one press does not run
    // nextStep twice.
    nextButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.nextStep();
      }
    });
    target.mShopsRecyclerView = Utils.findRequiredViewAsType(view, R.id.shops_recyclerView, "field 'mShopsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Step3Fragment target = this.target;
    // Each binding can be undone only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNextButton = null;
    target.mShopsRecyclerView = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
