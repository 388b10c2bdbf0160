/*
 * Connects SliderActivity's grid RecyclerView for ButterKnife. It searches the decor view or a
 * given root, and unbind clears the field again.
 */
package com.welromex.content.ui.gallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class SliderActivity_ViewBinding implements Unbinder {
  private SliderActivity target;

  public SliderActivity_ViewBinding(SliderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SliderActivity_ViewBinding(SliderActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.pictures_listView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SliderActivity target = this.target;
    // A second unbind fails, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
