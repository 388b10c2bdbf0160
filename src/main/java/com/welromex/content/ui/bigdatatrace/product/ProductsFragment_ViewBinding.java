/*
 * Connects ProductsFragment's annotated fields to the views of its inflated layout and routes
 * clicks on the four sort tabs to changedGroup, then undoes all of it in unbind. The constructor
 * looks up each id with ButterKnife's required lookups, which throw if a view is missing or of the
 * wrong type. The clickable views are also kept in private fields, so unbind can detach their
 * listeners after it has nulled the fragment's fields. The binding is single use: a second unbind
 * throws.
 */
package com.welromex.content.ui.bigdatatrace.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class ProductsFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private ProductsFragment target;

  /**
   * These four views are held apart from the fragment's fields so that unbind can still reach them
   * to remove their listeners.
   */
  private View trendingViewClickTarget;
  private View newsViewClickTarget;
  private View sellingViewClickTarget;
  private View priceViewClickTarget;

  @UiThread
  public ProductsFragment_ViewBinding(final ProductsFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.sortView = Utils.findRequiredView(source, R.id.sort_view, "field 'sortView'");
    // The description string names the field and the method so that a failed lookup reports both,
    // and the local view is reused for each clickable tab.
    view = Utils.findRequiredView(source, R.id.trending_view, "field 'trendingView' and method 'changedGroup'");
    target.trendingView = view;
    trendingViewClickTarget = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been processed, so a quick double tap calls changedGroup once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changedGroup(v);
      }
    });
    target.trendingTextView = Utils.findRequiredViewAsType(source, R.id.trending_textView, "field 'trendingTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.news_view, "field 'newsView' and method 'changedGroup'");
    target.newsView = view;
    newsViewClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changedGroup(v);
      }
    });
    target.newsTextView = Utils.findRequiredViewAsType(source, R.id.news_textView, "field 'newsTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.selling_view, "field 'sellingView' and method 'changedGroup'");
    target.sellingView = view;
    sellingViewClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changedGroup(v);
      }
    });
    target.sellingTextView = Utils.findRequiredViewAsType(source, R.id.selling_textView, "field 'sellingTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.price_view, "field 'priceView' and method 'changedGroup'");
    target.priceView = view;
    priceViewClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changedGroup(v);
      }
    });
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.price_textView, "field 'priceTextView'", TextView.class);
    target.ascendingImageView = Utils.findRequiredViewAsType(source, R.id.ascending_imageView, "field 'ascendingImageView'", ImageView.class);
    target.descendingImageView = Utils.findRequiredViewAsType(source, R.id.descending_imageView, "field 'descendingImageView'", ImageView.class);
  }

  /**
   * Nulling target first makes any later call hit the IllegalStateException above.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProductsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.sortView = null;
    target.trendingView = null;
    target.trendingTextView = null;
    target.newsView = null;
    target.newsTextView = null;
    target.sellingView = null;
    target.sellingTextView = null;
    target.priceView = null;
    target.priceTextView = null;
    target.ascendingImageView = null;
    target.descendingImageView = null;

    // Removing the listeners keeps the views from holding callbacks that refer to the fragment
    // after unbinding.
    trendingViewClickTarget.setOnClickListener(null);
    trendingViewClickTarget = null;
    newsViewClickTarget.setOnClickListener(null);
    newsViewClickTarget = null;
    sellingViewClickTarget.setOnClickListener(null);
    sellingViewClickTarget = null;
    priceViewClickTarget.setOnClickListener(null);
    priceViewClickTarget = null;
  }
}
