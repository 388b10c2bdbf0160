/*
 * Binds ProductReviewFragment's annotated fields to views in its layout and wires the write-review
 * button to writeReview; unbind reverses both. The button view is kept in its own field so that
 * unbind can remove the click listener after the fragment's fields are nulled.
 */
package com.welromex.content.products;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.processbutton.iml.ActionProcessButton;
import com.welromex.nailsandspa.R;

import io.techery.properratingbar.ProperRatingBar;

public class ProductReviewFragment_ViewBinding implements Unbinder {
	private ProductReviewFragment target;

	/**
	 * Holds the write-review button view from construction until unbind, which detaches its
	 * listener and clears it.
	 */
	private View view7f090b52;

	public ProductReviewFragment_ViewBinding(final ProductReviewFragment target, View source) {
		this.target = target;

		View view;
		target.mProductNameTextView = Utils.findRequiredViewAsType(
				source, R.id.name_textView, "field 'mProductNameTextView'", TextView.class);
		target.mPriceTextView = Utils.findRequiredViewAsType(
				source, R.id.price_textView, "field 'mPriceTextView'", TextView.class);
		target.mOldPriceTextView = Utils.findRequiredViewAsType(
				source, R.id.old_price_textView, "field 'mOldPriceTextView'", TextView.class);
		target.mDiscountPercentTextView = Utils.findRequiredViewAsType(
				source, R.id.discount_percent_textView, "field 'mDiscountPercentTextView'", TextView.class);
		target.mHeaderTotalRatingTextView = Utils.findRequiredViewAsType(
				source, R.id.total_rating_textView, "field 'mHeaderTotalRatingTextView'", TextView.class);
		target.mHeaderRatingView = Utils.findRequiredViewAsType(
				source, R.id.rating_view, "field 'mHeaderRatingView'", ProperRatingBar.class);
		// One lookup serves both the field and the click handler; castView then checks that the
		// view is an ActionProcessButton.
		view = Utils.findRequiredView(
				source, R.id.write_review_button, "field 'mWriteReView' and method 'writeReview'");
		target.mWriteReView = Utils.castView(view, R.id.write_review_button, "field 'mWriteReView'", ActionProcessButton.class);
		view7f090b52 = view;
		// The debouncing listener ignores further clicks until it re-enables itself on the main
		// thread, so a quick double tap calls writeReview once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.writeReview();
			}
		});
		target.mReviewListView = Utils.findRequiredViewAsType(
				source, R.id.review_listView, "field 'mReviewListView'", ListView.class);
	}

	@Override
	public void unbind() {
		ProductReviewFragment target = this.target;
		// A second unbind throws because target is already null, so the listener removal below
		// runs only once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mProductNameTextView = null;
		target.mPriceTextView = null;
		target.mOldPriceTextView = null;
		target.mDiscountPercentTextView = null;
		target.mHeaderTotalRatingTextView = null;
		target.mHeaderRatingView = null;
		target.mWriteReView = null;
		target.mReviewListView = null;

		view7f090b52.setOnClickListener(null);
		view7f090b52 = null;
	}
}
