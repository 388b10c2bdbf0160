/*
 * Shows the product stored in the application's mCurrentProduct: its name, its price with currency
 * unit, an optional old price and discount badge, and an HTML description in a WebView.
 * ButterKnife binds the views in onCreateView. onActivityCreated then runs with the views in
 * place, setting the translated section labels before filling in the product. The hosting context
 * must implement OnFragmentInteractionListener or onAttach throws, and the listener is held only
 * between onAttach and onDetach.
 */
package com.welromex.content.products;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.Locale;

public class ProductDetailFragment extends Fragment {
	/**
	 * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
	 * attached.
	 */
	private OnFragmentInteractionListener mListener;
	@BindView(R.id.name_textView)
	TextView                              mProductNameTextView;

	@BindView(R.id.price_textView)
	TextView mPriceTextView;

	@BindView(R.id.old_price_textView)
	TextView mOldPriceTextView;

	@BindView(R.id.discount_percent_textView)
	TextView mDiscountPercentTextView;

	@BindView(R.id.rating_header_view)
	View mRatingHeaderView;

	@BindView(R.id.product_description_label)
	TextView mProductDescriptionLabel;

	@BindView(R.id.detail_product_webView)
	WebView mDetailProductWebView;

	@BindView(R.id.key_specifications_label)
	TextView mKeySpecificationsLabel;

	@BindView(R.id.what_in_box_label)
	TextView mWhatInBoxLabel;

	@BindView(R.id.what_in_box_textView)
	TextView mWhatInBoxTextView;

	@BindView(R.id.features_label)
	TextView mFeaturesLabel;

	@BindView(R.id.features_textView)
	TextView mFeaturesTextView;

	@BindView(R.id.warranty_information_label)
	TextView mWarrantyLabel;

	@BindView(R.id.warranty_information_textView)
	TextView mWarrantyTextView;

	public static ProductDetailFragment newInstance() {
		return new ProductDetailFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_product_detail, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	/**
	 * The null check keeps a call made after onDetach from failing.
	 */
	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throwing here exposes a host of the wrong type at attach time instead of at the first
		// interaction.
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		translate();
		showProductInfo();
	}

	/**
	 * Each label's text comes from getStringTranslated with a fixed key, e.g. "features" for the
	 * features label.
	 */
	private void translate() { mProductDescriptionLabel.setText(
			NailSpaApplication.getInstance().getStringTranslated("product_description"));

			mKeySpecificationsLabel.setText(NailSpaApplication.getInstance()
			                                                  .getStringTranslated("key_specifications"));

			mWhatInBoxLabel.setText(NailSpaApplication.getInstance()
			                                          .getStringTranslated("what_in_the_box"));

			mFeaturesLabel.setText(NailSpaApplication.getInstance()
			                                         .getStringTranslated("features"));

			mWarrantyLabel.setText(NailSpaApplication.getInstance()
			                                         .getStringTranslated("warranty_information"));
	}

	private void showProductInfo() {
		ProductList.Product product = NailSpaApplication.getInstance().mCurrentProduct;

		// With no current product the method returns before touching any view, so the layout's own
		// default texts stay visible.
		if (product == null) {
			return;
		}

		mRatingHeaderView.setVisibility(View.GONE);

		mProductNameTextView.setText(product.title.vi);
		// Gives the formatted number, a space, then the application's currency unit.
		mPriceTextView.setText(String.format(Locale.getDefault(),
		                                     "%s %s",
		                                     Utils.formatNumber(product.price),
		                                     NailSpaApplication.getInstance().mCurrencyUnit));

		mOldPriceTextView.setText(String.format(Locale.getDefault(),
		                                        "%s %s",
		                                        Utils.formatNumber(product.price), 
		                                        NailSpaApplication.getInstance().mCurrencyUnit));

		// A nonzero is_discount shows the old-price and discount views; in that branch the
		// old-price text is replaced by the bare formatted price, without the currency unit.
		if (product.is_discount != 0) {
			mOldPriceTextView.setVisibility(View.VISIBLE);
			mDiscountPercentTextView.setVisibility(View.VISIBLE);
			mOldPriceTextView.setText(Utils.formatNumber(product.price));
			mDiscountPercentTextView.setText("-0%");
		} else {
			mOldPriceTextView.setVisibility(View.GONE);
			mDiscountPercentTextView.setVisibility(View.GONE);
		}

		// The HTML in description.vi is loaded with an empty base URL and UTF-8 encoding, so it is
		// rendered from the string itself rather than fetched.
		mDetailProductWebView.loadDataWithBaseURL("", product.description.vi, "text/html", "UTF-8", "");
		// Returning true only for ACTION_MOVE consumes drag events, so the WebView does not scroll
		// on its own, while down and up events still reach it and taps keep working.
		mDetailProductWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		});

	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}
}
