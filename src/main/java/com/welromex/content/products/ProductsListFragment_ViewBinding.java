/*
 * Assigns ProductsListFragment's recycler view and progress bar from the inflated layout, and
 * unbind nulls both of them again. A second call to unbind throws IllegalStateException.
 */
package com.welromex.content.products;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class ProductsListFragment_ViewBinding implements Unbinder {
  private ProductsListFragment target;

  public ProductsListFragment_ViewBinding(ProductsListFragment target, View source) {
    this.target = target;

    // Both lookups are required, so a missing id or a view of the wrong type throws here.
    target.mProductsRecyclerView = Utils.findRequiredViewAsType(source, R.id.products_recyclerView, "field 'mProductsRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.loading_progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ProductsListFragment target = this.target;
    // Reading and nulling target first makes a repeated unbind fail before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProductsRecyclerView = null;
    target.mProgressBar = null;
  }
}
