/*
 * Shows the current product's name, price, optional discount, rating and reviews, and offers a
 * write-review button. The product comes from the application's mCurrentProduct. The review list
 * and the write-review action belong to the hosting activity, which is cast to
 * ProductDetailActivity, and the host must also implement OnFragmentInteractionListener or
 * onAttach throws. ButterKnife binds the views in onCreateView, and onActivityCreated fills them,
 * running translate first and then showProductInfo.
 */
package com.welromex.content.products;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dd.processbutton.iml.ActionProcessButton;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.ReviewsAdapter;
import com.welromex.content.ui.ProductDetailActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import io.techery.properratingbar.ProperRatingBar;

import java.util.Locale;

public class ProductReviewFragment extends Fragment {
	private OnFragmentInteractionListener mListener;

	@BindView(R.id.name_textView)
	TextView mProductNameTextView;

	@BindView(R.id.price_textView)
	TextView mPriceTextView;

	@BindView(R.id.old_price_textView)
	TextView mOldPriceTextView;

	@BindView(R.id.discount_percent_textView)
	TextView mDiscountPercentTextView;

	@BindView(R.id.total_rating_textView)
	TextView mHeaderTotalRatingTextView;

	@BindView(R.id.rating_view)
	ProperRatingBar mHeaderRatingView;

	@BindView(R.id.write_review_button)
	ActionProcessButton mWriteReView;

	@BindView(R.id.review_listView)
	ListView mReviewListView;

	/**
	 * Rebuilt through initReviewListView on each showProductInfo call that finds a product.
	 */
	private ReviewsAdapter mReviewsAdapter;

	public static ProductReviewFragment newInstance() {
		return new ProductReviewFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_product_review, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	/**
	 * This check requires only the listener interface; writeReview additionally requires the host
	 * to be a ProductDetailActivity.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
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

	private void translate() {
		mWriteReView.setText(NailSpaApplication.getInstance().getStringTranslated("write_review"));

	}

	/**
	 * Wired to the button by ProductReviewFragment_ViewBinding; the cast throws a
	 * ClassCastException if the host activity is not a ProductDetailActivity.
	 */
	@OnClick(R.id.write_review_button)
	public void writeReview() {
		((ProductDetailActivity) getActivity()).writeAReview();
	}

	private void showProductInfo() {
		ProductList.Product product = NailSpaApplication.getInstance().mCurrentProduct;

		// Without a current product nothing is filled and the review list gets no adapter, since
		// initReviewListView is only reached below.
		if (product == null) {
			return;
		}

		mProductNameTextView.setText(product.title.vi);
		mPriceTextView.setText(String.format(Locale.getDefault(),
		                                     "%s %s",
		                                     Utils.formatNumber(product.price),
		                                     NailSpaApplication.getInstance().mCurrencyUnit));

		mOldPriceTextView.setText(String.format(Locale.getDefault(),
		                                        "%s %s",
		                                        Utils.formatNumber(product.price), 
		                                        NailSpaApplication.getInstance().mCurrencyUnit));

		// As on the detail screen, a nonzero is_discount shows the old price as the bare formatted
		// number along with the discount badge, and zero hides both.
		if (product.is_discount != 0) {
			mOldPriceTextView.setVisibility(View.VISIBLE);
			mDiscountPercentTextView.setVisibility(View.VISIBLE);
			mOldPriceTextView.setText(Utils.formatNumber(product.price));
			mDiscountPercentTextView.setText("-0%");
		} else {
			mOldPriceTextView.setVisibility(View.GONE);
			mDiscountPercentTextView.setVisibility(View.GONE);
		}

		// The cast drops any fraction, so a rating of 4.7 is set as 4.
		mHeaderRatingView.setRating((int)product.rating);
		// %02d pads to two digits, so the count 1 is shown as (01).
		mHeaderTotalRatingTextView.setText(String.format(Locale.getDefault(),"(%02d)", 1));
		initReviewListView();
	}

	private void initReviewListView() {
		// The reviews shown come from the hosting activity's mReviews field as it stands at this
		// point.
		mReviewsAdapter = new ReviewsAdapter(getActivity(), ((ProductDetailActivity)getActivity()).mReviews);
		mReviewListView.setAdapter(mReviewsAdapter);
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
