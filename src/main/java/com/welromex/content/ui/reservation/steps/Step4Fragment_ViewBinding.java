/*
 * Connects a Step4Fragment to its inflated layout. The constructor finds the next button, the
 * rooms grid and the loading bar, stores them in the fragment and sends button clicks to nextStep.
 * unbind clears those fields and the click listener.
 */
package com.welromex.content.ui.reservation.steps;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class Step4Fragment_ViewBinding implements Unbinder {
  private Step4Fragment target;

  private View nextButtonView;

  public Step4Fragment_ViewBinding(final Step4Fragment target, View view) {
    this.target = target;

    View nextButton;
    // Throws if the layout has no view with this id; the text names the field and the method for
    // the error message.
    nextButton = Utils.findRequiredView(view, R.id.next_button, "field 'mNextButton' and method 'nextStep'");
    target.mNextButton = Utils.castView(nextButton, R.id.next_button, "field 'mNextButton'", Button.class);
    nextButtonView = nextButton;
    nextButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.nextStep();
      }
    });
    target.mRoomsRecyclerView = Utils.findRequiredViewAsType(view, R.id.rooms_recyclerView, "field 'mRoomsRecyclerView'", RecyclerView.class);
    // The loading bar's id comes from the cc.solart.turbo library's R class, not the app's, and
    // the lookup throws if the layout has no view with that id.
    target.mLoadingProgressBar = Utils.findRequiredViewAsType(view, cc.solart.turbo.R.id.loading_progress, "field 'mLoadingProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    Step4Fragment target = this.target;
    // Each binding can be undone only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNextButton = null;
    target.mRoomsRecyclerView = null;
    target.mLoadingProgressBar = null;

    // Removing the listener means the button no longer reaches the old fragment through its click
    // callback.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
