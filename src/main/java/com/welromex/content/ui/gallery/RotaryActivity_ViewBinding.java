/*
 * Connects RotaryActivity's carousel RecyclerView for ButterKnife. The one-argument constructor
 * searches the window's decor view and the two-argument one searches any given root. unbind clears
 * the field.
 */
package com.welromex.content.ui.gallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class RotaryActivity_ViewBinding implements Unbinder {
  private RotaryActivity target;

  public RotaryActivity_ViewBinding(RotaryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RotaryActivity_ViewBinding(RotaryActivity target, View source) {
    this.target = target;

    target.mCarouselRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_vertical, "field 'mCarouselRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RotaryActivity target = this.target;
    // A second unbind fails, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCarouselRecyclerView = null;
  }
}
