/*
 * Connects the fragment's two bound fields to views in the inflated layout and clears them again.
 * The constructor looks each id up in source and throws if a view is missing or of another type.
 * unbind nulls the target, so a second call throws IllegalStateException.
 */
package com.welromex.content.ui.bigdatatrace;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class TraceFarmingDetailFragment_ViewBinding implements Unbinder {
  private TraceFarmingDetailFragment target;

  public TraceFarmingDetailFragment_ViewBinding(TraceFarmingDetailFragment target, View source) {
    this.target = target;

    target.mFarmingStepRecyclerView = Utils.findRequiredViewAsType(source, R.id.farming_step_recyclerView, "field 'mFarmingStepRecyclerView'", RecyclerView.class);
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.status_textView, "field 'mStatusTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    TraceFarmingDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFarmingStepRecyclerView = null;
    target.mStatusTextView = null;
  }
}
