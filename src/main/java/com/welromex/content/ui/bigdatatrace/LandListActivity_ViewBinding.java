/*
 * Fills LandListActivity's three view fields from a view tree by id and type, and clears them
 * again on unbind.
 */
package com.welromex.content.ui.bigdatatrace;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.welromex.content.ui.customview.StatusView;
import com.welromex.nailsandspa.R;

public class LandListActivity_ViewBinding implements Unbinder {
  private LandListActivity target;

  public LandListActivity_ViewBinding(LandListActivity target) {
    // The one-argument form uses the activity window's decor view as the tree to search.
    this(target, target.getWindow().getDecorView());
  }

  public LandListActivity_ViewBinding(LandListActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails here with the field
    // name in the message.
    target.mLandRecyclerView = Utils.findRequiredViewAsType(source, R.id.land_recyclerView, "field 'mLandRecyclerView'", RecyclerView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.floating_search_view, "field 'mSearchView'", FloatingSearchView.class);
    target.mStatusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'mStatusView'", StatusView.class);
  }

  @Override
  public void unbind() {
    LandListActivity target = this.target;
    // Unbinding works only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLandRecyclerView = null;
    target.mSearchView = null;
    target.mStatusView = null;
  }
}
