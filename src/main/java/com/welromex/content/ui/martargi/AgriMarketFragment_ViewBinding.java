/*
 * Connects the fragment's four annotated view fields to views found by id in the inflated layout.
 * Each lookup fails with a message naming the field when a required view is missing or has the
 * wrong type, and unbind sets all four fields back to null.
 */
package com.welromex.content.ui.martargi;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.welromex.nailsandspa.R;

public class AgriMarketFragment_ViewBinding implements Unbinder {
  private AgriMarketFragment target;

  public AgriMarketFragment_ViewBinding(AgriMarketFragment target, View source) {
    this.target = target;

    // The sales view is looked up without a type check, because the fragment only changes its
    // visibility.
    target.mSalesView = Utils.findRequiredView(source, R.id.sales_view, "field 'mSalesView'");
    target.mSalesSliderLayout = Utils.findRequiredViewAsType(source, R.id.sales_sliderLayout, "field 'mSalesSliderLayout'", SliderLayout.class);
    target.mSalesIndicator = Utils.findRequiredViewAsType(source, R.id.custom_indicator, "field 'mSalesIndicator'", PagerIndicator.class);
    target.mCategoriesRecyclerView = Utils.findRequiredViewAsType(source, R.id.categories_recyclerView, "field 'mCategoriesRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AgriMarketFragment target = this.target;
    // unbind works only once. Because this.target is cleared first, a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSalesView = null;
    target.mSalesSliderLayout = null;
    target.mSalesIndicator = null;
    target.mCategoriesRecyclerView = null;
  }
}
