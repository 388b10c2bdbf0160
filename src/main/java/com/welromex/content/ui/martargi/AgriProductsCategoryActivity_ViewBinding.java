/*
 * Fills the activity's two bound view fields from a view tree and clears them again on unbind. The
 * one-argument constructor searches the window's decor view. unbind works once: a second call
 * throws IllegalStateException because target is already null.
 */
package com.welromex.content.ui.martargi;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.content.ui.customview.SearchBoxView;
import com.welromex.nailsandspa.R;

public class AgriProductsCategoryActivity_ViewBinding implements Unbinder {
  private AgriProductsCategoryActivity target;

  @UiThread
  public AgriProductsCategoryActivity_ViewBinding(
      AgriProductsCategoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgriProductsCategoryActivity_ViewBinding(AgriProductsCategoryActivity target,
      View source) {
    this.target = target;

    // Each lookup requires a view with this id and type. The quoted field name labels the error
    // raised if it is missing.
    target.mProductsRecyclerView = Utils
        .findRequiredViewAsType(source, R.id.products_recyclerView,
            "field 'mProductsRecyclerView'", RecyclerView.class);
    target.mSearchBox = Utils.findRequiredViewAsType(source, R.id.search_box,
        "field 'mSearchBox'", SearchBoxView.class);
  }

  @Override
  public void unbind() {
    AgriProductsCategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProductsRecyclerView = null;
    target.mSearchBox = null;
  }
}
