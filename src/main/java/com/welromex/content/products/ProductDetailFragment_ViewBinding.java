/*
 * Binds ProductDetailFragment's annotated view fields to the views in its inflated layout, and
 * clears them again on unbind. ButterKnife.bind in the fragment's onCreateView creates this
 * object, and its constructor assigns each field in turn from the source view. unbind releases the
 * fragment reference and nulls the same fields, so the fragment no longer holds the views.
 */
package com.welromex.content.products;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsandspa.R;

public class ProductDetailFragment_ViewBinding implements Unbinder {
	/**
	 * Non-null from construction until the first unbind; a null value marks the bindings as
	 * cleared.
	 */
	private ProductDetailFragment target;

	public ProductDetailFragment_ViewBinding(ProductDetailFragment target, View source) {
		this.target = target;

		// Each lookup throws, naming the field, when the id is missing from the layout or the view
		// has another type; the quoted text is used only in that message.
		target.mProductNameTextView = Utils.findRequiredViewAsType(
				source, R.id.name_textView, "field 'mProductNameTextView'", TextView.class);
		target.mPriceTextView = Utils.findRequiredViewAsType(
				source, R.id.price_textView, "field 'mPriceTextView'", TextView.class);
		target.mOldPriceTextView = Utils.findRequiredViewAsType(
				source, R.id.old_price_textView, "field 'mOldPriceTextView'", TextView.class);
		target.mDiscountPercentTextView = Utils.findRequiredViewAsType(
				source, R.id.discount_percent_textView, "field 'mDiscountPercentTextView'", TextView.class);
		// mRatingHeaderView is declared as a plain View, so no type check is needed and
		// findRequiredView is used instead.
		target.mRatingHeaderView = Utils.findRequiredView(source, R.id.rating_header_view, "field 'mRatingHeaderView'");
		target.mProductDescriptionLabel = Utils.findRequiredViewAsType(
				source, R.id.product_description_label, "field 'mProductDescriptionLabel'", TextView.class);
		target.mDetailProductWebView = Utils.findRequiredViewAsType(
				source, R.id.detail_product_webView, "field 'mDetailProductWebView'", WebView.class);
		target.mKeySpecificationsLabel = Utils.findRequiredViewAsType(
				source, R.id.key_specifications_label, "field 'mKeySpecificationsLabel'", TextView.class);
		target.mWhatInBoxLabel = Utils.findRequiredViewAsType(
				source, R.id.what_in_box_label, "field 'mWhatInBoxLabel'", TextView.class);
		target.mWhatInBoxTextView = Utils.findRequiredViewAsType(
				source, R.id.what_in_box_textView, "field 'mWhatInBoxTextView'", TextView.class);
		target.mFeaturesLabel = Utils.findRequiredViewAsType(
				source, R.id.features_label, "field 'mFeaturesLabel'", TextView.class);
		target.mFeaturesTextView = Utils.findRequiredViewAsType(
				source, R.id.features_textView, "field 'mFeaturesTextView'", TextView.class);
		target.mWarrantyLabel = Utils.findRequiredViewAsType(
				source, R.id.warranty_information_label, "field 'mWarrantyLabel'", TextView.class);
		target.mWarrantyTextView = Utils.findRequiredViewAsType(
				source, R.id.warranty_information_textView, "field 'mWarrantyTextView'", TextView.class);
	}

	@Override
	public void unbind() {
		ProductDetailFragment target = this.target;
		// A second unbind throws instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The reference is cleared before the fields, so the check above catches any later call.
		this.target = null;

		target.mProductNameTextView = null;
		target.mPriceTextView = null;
		target.mOldPriceTextView = null;
		target.mDiscountPercentTextView = null;
		target.mRatingHeaderView = null;
		target.mProductDescriptionLabel = null;
		target.mDetailProductWebView = null;
		target.mKeySpecificationsLabel = null;
		target.mWhatInBoxLabel = null;
		target.mWhatInBoxTextView = null;
		target.mFeaturesLabel = null;
		target.mFeaturesTextView = null;
		target.mWarrantyLabel = null;
		target.mWarrantyTextView = null;
	}
}
