/*
 * Binds ListVideosActivity's three view fields to views found by id under a root view, and clears
 * them on unbind.
 */
package com.welromex.content.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.content.shared.pedrovgs.DraggablePanel;
import com.welromex.nailsandspa.R;

public class ListVideosActivity_ViewBinding implements Unbinder {
  private ListVideosActivity target;

  public ListVideosActivity_ViewBinding(ListVideosActivity target) {
    // With only the activity given, the window's decor view is the search root.
    this(target, target.getWindow().getDecorView());
  }

  public ListVideosActivity_ViewBinding(ListVideosActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, naming the field in
    // the message.
    target.mVideosRecyclerView = Utils.findRequiredViewAsType(source, R.id.videos_recyclerView, "field 'mVideosRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.load_more_view, "field 'mLoadingView'");
    target.mDraggablePanel = Utils.findRequiredViewAsType(source, R.id.draggable_panel, "field 'mDraggablePanel'", DraggablePanel.class);
  }

  @Override
  public void unbind() {
    ListVideosActivity target = this.target;
    // A second unbind throws; the target is cleared first, so the fields are nulled only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideosRecyclerView = null;
    target.mLoadingView = null;
    target.mDraggablePanel = null;
  }
}
