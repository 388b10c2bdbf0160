/*
 * Finds the required step RecyclerView inside a root view and stores it in
 * CreateReservationActivity's field. unbind sets that field back to null and can run only once.
 */
package com.welromex.content.ui.reservation;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

/**
 * Binds the step list of CreateReservationActivity; unbind() clears it.
 */
public class CreateReservationActivity_ViewBinding implements Unbinder {
  private CreateReservationActivity target;

  @UiThread
  public CreateReservationActivity_ViewBinding(CreateReservationActivity target) {
    // Uses the window's decor view as the root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateReservationActivity_ViewBinding(CreateReservationActivity target, View source) {
    this.target = target;

    target.mStepRecyclerView = Utils.findRequiredViewAsType(source, R.id.step_recyclerView, "field 'mStepRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateReservationActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStepRecyclerView = null;
  }
}
