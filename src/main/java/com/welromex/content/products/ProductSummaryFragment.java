/*
 * Fills the product summary screen once the host activity exists: onActivityCreated translates the
 * fixed labels, then shows the current product, then the host's reviews. It reads state it does
 * not own, NailSpaApplication.mCurrentProduct and ProductDetailActivity.mReviews, so both must be
 * ready by the time onActivityCreated runs. isShowingAllReviews is the only state it keeps; a
 * click on the reviews link flips it and redraws the list. The host must implement
 * OnFragmentInteractionListener and be a ProductDetailActivity, because the review code casts
 * getActivity() to that class.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.ReviewsAdapter;
import com.welromex.content.ui.ProductDetailActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import io.techery.properratingbar.ProperRatingBar;

import java.util.List;
import java.util.Locale;

/**
 * Summary tab of the product in NailSpaApplication.mCurrentProduct: name, price, rating, picture,
 * delivery labels and the first reviews. "Write review" asks the host ProductDetailActivity for
 * the review form; "view all" lists every review; "view detail" is passed to the host listener.
 * The views are bound by ProductSummaryFragment_ViewBinding.
 */
public class ProductSummaryFragment extends Fragment {
    /**
     * Number of reviews shown until "view all" is tapped.
     */
    private static final int SHORT_REVIEWS = 3;

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached;
     * onClick checks it before use.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * View fields filled by ButterKnife.bind in onCreateView; onActivityCreated is the first
     * method that reads them.
     */
    TextView mProductNameTextView;
    TextView mPriceTextView;
    TextView mOldPriceTextView;
    TextView mDiscountPercentTextView;
    TextView mHeaderTotalRatingTextView;
    ProperRatingBar mHeaderRatingView;
    SliderLayout mSliderLayout;
    PagerIndicator mPagerIndicator;
    TextView mProductsShopTextView;
    TextView mOtherOptionsLabel;
    RecyclerView mOtherOptionRecyclerView;
    TextView mDeliveryOptionsLabel;
    View mAddessSelectView;
    View mAddessSelectedView;
    TextView mCancelEditDeliveryTextView;
    TextView mProvinceCityTextView;
    TextView mCountyDistrictTextView;
    TextView mAddressSelectedTextView;
    TextView mChangeAddressTextView;
    View mFastDeliveryView;
    TextView mFastDeliveryTextView;
    TextView mTimeFastDeliveryTextView;
    View mStandardliveryView;
    TextView mStandardDeliveryTextView;
    TextView mTimeStandardDeliveryTextView;
    View mSavingliveryView;
    TextView mSavingDeliveryTextView;
    TextView mTimeSavingDeliveryTextView;
    TextView mCashLabel;
    TextView mSoldLabel;
    TextView mShopTextView;
    TextView mFreeReturnLabel;
    TextView mGenuineLabel;
    TextView mSecuredPaymentsLabel;
    TextView mWriteReviewTextView;
    ListView mReviewShortListView;
    TextView mViewAllReviewsTextView;
    TextView mTotalRatingTextView;
    View mRatingReviewsView;
    TextView mYouMayLikeTextView;
    TextView mAllAllYouMayLikeTextView;
    RecyclerView mYouMayLikeRecyclerView;
    TextView mRecentlyTextView;
    TextView mViewAllRecentlyTextView;
    RecyclerView mRecentlyRecyclerView;

    /**
     * False shows only the first SHORT_REVIEWS reviews; it starts false in every new instance of
     * the fragment.
     */
    private boolean isShowingAllReviews = false;

    /**
     * Takes no arguments; the product comes from the application singleton, not from the
     * fragment's arguments.
     */
    public static ProductSummaryFragment newInstance() {
        return new ProductSummaryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_summary, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so a host without the listener is caught before any click needs
        // it.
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
        // The three steps run here rather than in onCreateView because showReviews reads the host
        // activity's review list.
        translate();
        showProductInfo();
        showReviews();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // Requires the host to be a ProductDetailActivity; onAttach only checks the listener
            // interface, so another host fails here with a ClassCastException.
            case R.id.write_review_textView:
                ((ProductDetailActivity) getActivity()).writeAReview();
                break;
            case R.id.view_all_reviews_textView:
                // With 5 reviews, the first tap shows all 5 and relabels the link show_less; the
                // next tap goes back to 3.
                isShowingAllReviews = !isShowingAllReviews;
                showReviews();
                break;
            case R.id.view_detail_textView:
                if (mListener != null) {
                    // The host tells actions apart by this Uri, the relative path "detail" parsed
                    // from a plain string.
                    mListener.onFragmentInteraction(Uri.parse("detail"));
                }
                break;
            default:
                break;
        }
    }

    private void translate() {
        NailSpaApplication app = NailSpaApplication.getInstance();
        mOtherOptionsLabel.setText(app.getStringTranslated("other_options"));
        mDeliveryOptionsLabel.setText(app.getStringTranslated("delivery_options"));
        mCancelEditDeliveryTextView.setText(app.getStringTranslated("cancel"));
        mChangeAddressTextView.setText(app.getStringTranslated("change"));
        mFastDeliveryTextView.setText(app.getStringTranslated("fast_delivery"));
        mStandardDeliveryTextView.setText(app.getStringTranslated("standard_delivery"));
        mSavingDeliveryTextView.setText(app.getStringTranslated("saving_delivery"));
        mCashLabel.setText(app.getStringTranslated("cash_on_delivery"));
        mSoldLabel.setText(app.getStringTranslated("sold_and_fulfilled_by"));
        // Not a translation: the seller label shows the company name from the profile.
        mShopTextView.setText(app.getCompanyProfile().getName());
        mFreeReturnLabel.setText(app.getStringTranslated("free_return_policy"));
        mGenuineLabel.setText(app.getStringTranslated("genuine_product"));
        mSecuredPaymentsLabel.setText(app.getStringTranslated("secured_payments"));
        mWriteReviewTextView.setText(app.getStringTranslated("write_review"));
        mYouMayLikeTextView.setText(app.getStringTranslated("you_may_also_like"));
        mAllAllYouMayLikeTextView.setText(app.getStringTranslated("view_all"));
        mRecentlyTextView.setText(app.getStringTranslated("recently_viewed"));
        mViewAllRecentlyTextView.setText(app.getStringTranslated("view_all"));
    }

    private void showProductInfo() {
        ProductList.Product product = NailSpaApplication.getInstance().mCurrentProduct;

        // Nothing fills the product lists below, so their sections stay hidden.
        mOtherOptionsLabel.setVisibility(View.GONE);
        mOtherOptionRecyclerView.setVisibility(View.GONE);
        mYouMayLikeTextView.setVisibility(View.GONE);
        mAllAllYouMayLikeTextView.setVisibility(View.GONE);
        mYouMayLikeRecyclerView.setVisibility(View.GONE);
        mRecentlyTextView.setVisibility(View.GONE);
        mViewAllRecentlyTextView.setVisibility(View.GONE);
        mRecentlyRecyclerView.setVisibility(View.GONE);
        // Each list gets a horizontal LinearLayoutManager, since a RecyclerView lays out nothing
        // without a layout manager.
        mOtherOptionRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mYouMayLikeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRecentlyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The delivery area starts in address-selection mode, with the selected-address panel
        // hidden.
        mAddessSelectedView.setVisibility(View.GONE);
        mAddessSelectView.setVisibility(View.VISIBLE);

        // The hiding and layout setup above happen even when there is no current product, so those
        // sections stay collapsed either way.
        if (product == null) {
            return;
        }

        // Shows the Vietnamese title, so the current product must carry a title object.
        mProductNameTextView.setText(product.title.vi);
        mProductsShopTextView.setText(NailSpaApplication.getInstance().getCompanyProfile().getName());
        // The text is the formatted price, a space, then the application's currency unit.
        mPriceTextView.setText(String.format(Locale.getDefault(), "%s %s",
                Utils.formatNumber(product.price), NailSpaApplication.getInstance().mCurrencyUnit));
        // Any nonzero is_discount, even a fraction such as 0.5, shows the old-price and percent
        // views; zero hides both.
        if (product.is_discount != 0) {
            mOldPriceTextView.setVisibility(View.VISIBLE);
            mDiscountPercentTextView.setVisibility(View.VISIBLE);
            mOldPriceTextView.setText(Utils.formatNumber(product.price));
            mDiscountPercentTextView.setText("-0%");
        } else {
            mOldPriceTextView.setVisibility(View.GONE);
            mDiscountPercentTextView.setVisibility(View.GONE);
        }
        // The int cast truncates the rating, so 4.7 shows as 4 stars.
        mHeaderRatingView.setRating((int) product.rating);

        // One slide for the one picture; auto-cycling is stopped because there is no other slide
        // to move to.
        if (product.picture != null && !product.picture.isEmpty()) {
            TextSliderView sliderView = new TextSliderView(getActivity());
            sliderView.description(product.title.vi)
                    .image(product.picture)
                    .setScaleType(BaseSliderView.ScaleType.CenterInside);
            mSliderLayout.addSlider(sliderView);
            mSliderLayout.setCustomIndicator(mPagerIndicator);
            mSliderLayout.stopAutoCycle();
        } else {
            // Without a picture the whole slider is hidden rather than showing an empty pager.
            mSliderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the host's reviews: the first SHORT_REVIEWS of them, or all after "view all".
     */
    private void showReviews() {
        // The list belongs to the host; a null list is counted as zero reviews.
        List<Review> reviews = ((ProductDetailActivity) getActivity()).mReviews;
        int total = reviews == null ? 0 : reviews.size();
        // The count is zero-padded to two digits: 7 reviews gives "(07)" and 12 gives "(12)", in
        // both the header and the reviews title.
        String count = String.format(Locale.getDefault(), "(%02d)", total);
        mHeaderTotalRatingTextView.setText(count);
        mTotalRatingTextView.setText(String.format(Locale.getDefault(), "%s %s",
                NailSpaApplication.getInstance().getStringTranslated("reviews"), count));
        // With no reviews the rating block and the link are hidden, and the list's adapter is left
        // as it was.
        if (total == 0) {
            mRatingReviewsView.setVisibility(View.GONE);
            mViewAllReviewsTextView.setVisibility(View.GONE);
            return;
        }
        mRatingReviewsView.setVisibility(View.VISIBLE);
        // The link appears only when there is more to show: 3 reviews hide it and 4 show it.
        mViewAllReviewsTextView.setVisibility(total > SHORT_REVIEWS ? View.VISIBLE : View.GONE);
        mViewAllReviewsTextView.setText(NailSpaApplication.getInstance().getStringTranslated(isShowingAllReviews ? "show_less" : "view_all"));
        // With 5 reviews and the list collapsed, the adapter gets the limit of 3; after "view
        // all", or with 3 reviews or fewer, it gets the whole list.
        if (isShowingAllReviews || total <= SHORT_REVIEWS) {
            mReviewShortListView.setAdapter(new ReviewsAdapter(getActivity(), reviews));
        } else {
            mReviewShortListView.setAdapter(new ReviewsAdapter(getActivity(), reviews, SHORT_REVIEWS));
        }
    }

    /**
     * Implemented by the host activity; this fragment sends it only the "detail" Uri.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
