/*
 * Connects a ProductSummaryFragment to the views of its inflated layout and sends taps on three of
 * those views to the fragment's onClick. The constructor looks up each view by id in source and
 * stores it in a field of the target. Three views also get a DebouncingOnClickListener that
 * forwards to target.onClick, and those views are kept in fields of this object. unbind reverses
 * this: it nulls every field it assigned and removes the three listeners. unbind works only once;
 * a second call throws.
 */
package com.welromex.content.products;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.welromex.nailsandspa.R;

import io.techery.properratingbar.ProperRatingBar;

/**
 * Each instance binds exactly one fragment and one view hierarchy, and its unbind releases only
 * that pairing.
 */
public class ProductSummaryFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null here is how unbind detects that the bindings were
   * already cleared.
   */
  private ProductSummaryFragment target;

  /**
   * Holds the view_all_reviews_textView view so that unbind can detach its click listener.
   */
  private View view2131231099;

  /**
   * Holds the view_detail_textView view so that unbind can detach its click listener; the fragment
   * has no field for this view.
   */
  private View view2131231096;

  /**
   * Holds the write_review_textView view so that unbind can detach its click listener.
   */
  private View view2131231124;

  /**
   * Every lookup is required, so a missing id or a view of the wrong type stops binding with an
   * exception, and the quoted text names the field in that exception's message; target must be
   * final because the anonymous listeners capture it.
   */
  public ProductSummaryFragment_ViewBinding(final ProductSummaryFragment target, View source) {
    this.target = target;

    // Reused for the three clickable views, which are looked up first and then cast, so one lookup
    // serves both the field and the listener.
    View view;
    target.mProductNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mProductNameTextView'", TextView.class);
    target.mPriceTextView = Utils.findRequiredViewAsType(source, R.id.price_textView, "field 'mPriceTextView'", TextView.class);
    target.mOldPriceTextView = Utils.findRequiredViewAsType(source, R.id.old_price_textView, "field 'mOldPriceTextView'", TextView.class);
    target.mDiscountPercentTextView = Utils.findRequiredViewAsType(source, R.id.discount_percent_textView, "field 'mDiscountPercentTextView'", TextView.class);
    target.mHeaderTotalRatingTextView = Utils.findRequiredViewAsType(source, R.id.total_rating_textView, "field 'mHeaderTotalRatingTextView'", TextView.class);
    target.mHeaderRatingView = Utils.findRequiredViewAsType(source, R.id.rating_view, "field 'mHeaderRatingView'", ProperRatingBar.class);
    target.mSliderLayout = Utils.findRequiredViewAsType(source, R.id.pictures_sliderLayout, "field 'mSliderLayout'", SliderLayout.class);
    target.mPagerIndicator = Utils.findRequiredViewAsType(source, R.id.custom_indicator, "field 'mPagerIndicator'", PagerIndicator.class);
    target.mProductsShopTextView = Utils.findRequiredViewAsType(source, R.id.products_of_shop_textView, "field 'mProductsShopTextView'", TextView.class);
    target.mOtherOptionsLabel = Utils.findRequiredViewAsType(source, R.id.more_products_label, "field 'mOtherOptionsLabel'", TextView.class);
    target.mOtherOptionRecyclerView = Utils.findRequiredViewAsType(source, R.id.more_productsRecyclerView, "field 'mOtherOptionRecyclerView'", RecyclerView.class);
    target.mDeliveryOptionsLabel = Utils.findRequiredViewAsType(source, R.id.delivery_label, "field 'mDeliveryOptionsLabel'", TextView.class);
    // findRequiredView does no type check, so any View subclass is accepted for these container
    // fields.
    target.mAddessSelectView = Utils.findRequiredView(source, R.id.address_select_view, "field 'mAddessSelectView'");
    target.mAddessSelectedView = Utils.findRequiredView(source, R.id.address_selected_view, "field 'mAddessSelectedView'");
    target.mCancelEditDeliveryTextView = Utils.findRequiredViewAsType(source, R.id.cancel_edit_delivery_textView, "field 'mCancelEditDeliveryTextView'", TextView.class);
    target.mProvinceCityTextView = Utils.findRequiredViewAsType(source, R.id.province_city_textView, "field 'mProvinceCityTextView'", TextView.class);
    target.mCountyDistrictTextView = Utils.findRequiredViewAsType(source, R.id.county_district_textView, "field 'mCountyDistrictTextView'", TextView.class);
    target.mAddressSelectedTextView = Utils.findRequiredViewAsType(source, R.id.address_selected_textView, "field 'mAddressSelectedTextView'", TextView.class);
    target.mChangeAddressTextView = Utils.findRequiredViewAsType(source, R.id.change_address_textView, "field 'mChangeAddressTextView'", TextView.class);
    target.mFastDeliveryView = Utils.findRequiredView(source, R.id.delivery_fast_view, "field 'mFastDeliveryView'");
    target.mFastDeliveryTextView = Utils.findRequiredViewAsType(source, R.id.delivery_fast_textView, "field 'mFastDeliveryTextView'", TextView.class);
    target.mTimeFastDeliveryTextView = Utils.findRequiredViewAsType(source, R.id.delivery_fast_date_textView, "field 'mTimeFastDeliveryTextView'", TextView.class);
    target.mStandardliveryView = Utils.findRequiredView(source, R.id.standard_delivery_view, "field 'mStandardliveryView'");
    target.mStandardDeliveryTextView = Utils.findRequiredViewAsType(source, R.id.delivery_standard_textView, "field 'mStandardDeliveryTextView'", TextView.class);
    target.mTimeStandardDeliveryTextView = Utils.findRequiredViewAsType(source, R.id.delivery_standard_date_textView, "field 'mTimeStandardDeliveryTextView'", TextView.class);
    target.mSavingliveryView = Utils.findRequiredView(source, R.id.saving_delivery_view, "field 'mSavingliveryView'");
    target.mSavingDeliveryTextView = Utils.findRequiredViewAsType(source, R.id.delivery_saving_textView, "field 'mSavingDeliveryTextView'", TextView.class);
    target.mTimeSavingDeliveryTextView = Utils.findRequiredViewAsType(source, R.id.delivery_saving_date_textView, "field 'mTimeSavingDeliveryTextView'", TextView.class);
    target.mCashLabel = Utils.findRequiredViewAsType(source, R.id.cash_on_delivery_label, "field 'mCashLabel'", TextView.class);
    target.mSoldLabel = Utils.findRequiredViewAsType(source, R.id.sold_fulfilled_textView, "field 'mSoldLabel'", TextView.class);
    target.mShopTextView = Utils.findRequiredViewAsType(source, R.id.shop_name_textView, "field 'mShopTextView'", TextView.class);
    target.mFreeReturnLabel = Utils.findRequiredViewAsType(source, R.id.free_return_police_textView, "field 'mFreeReturnLabel'", TextView.class);
    target.mGenuineLabel = Utils.findRequiredViewAsType(source, R.id.genuine_product_textView, "field 'mGenuineLabel'", TextView.class);
    target.mSecuredPaymentsLabel = Utils.findRequiredViewAsType(source, R.id.secure_pay_textView, "field 'mSecuredPaymentsLabel'", TextView.class);
    // The lookup and the cast are split so that the same view instance gets the field, the stored
    // reference and the listener; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.write_review_textView, "field 'mWriteReviewTextView' and method 'onClick'");
    target.mWriteReviewTextView = Utils.castView(view, R.id.write_review_textView, "field 'mWriteReviewTextView'", TextView.class);
    // Kept so that unbind can clear this view's listener; without it the listener would keep
    // target reachable from the view.
    view2131231124 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so a double
    // tap does not reach the fragment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three listeners call the same target.onClick, and v is the view that was tapped, so
        // the handler can tell the sources apart by v's id.
        target.onClick(v);
      }
    });
    target.mReviewShortListView = Utils.findRequiredViewAsType(source, R.id.review_short_listView, "field 'mReviewShortListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.view_all_reviews_textView, "field 'mViewAllReviewsTextView' and method 'onClick'");
    target.mViewAllReviewsTextView = Utils.castView(view, R.id.view_all_reviews_textView, "field 'mViewAllReviewsTextView'", TextView.class);
    view2131231099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTotalRatingTextView = Utils.findRequiredViewAsType(source, R.id.total_rating_short_textView, "field 'mTotalRatingTextView'", TextView.class);
    target.mRatingReviewsView = Utils.findRequiredView(source, R.id.rating_reviews_view, "field 'mRatingReviewsView'");
    target.mYouMayLikeTextView = Utils.findRequiredViewAsType(source, R.id.you_may_like_textView, "field 'mYouMayLikeTextView'", TextView.class);
    target.mAllAllYouMayLikeTextView = Utils.findRequiredViewAsType(source, R.id.view_all_you_like_textView, "field 'mAllAllYouMayLikeTextView'", TextView.class);
    target.mYouMayLikeRecyclerView = Utils.findRequiredViewAsType(source, R.id.you_may_like_recyclerView, "field 'mYouMayLikeRecyclerView'", RecyclerView.class);
    target.mRecentlyTextView = Utils.findRequiredViewAsType(source, R.id.recently_viewed_textView, "field 'mRecentlyTextView'", TextView.class);
    target.mViewAllRecentlyTextView = Utils.findRequiredViewAsType(source, R.id.view_recently_textView, "field 'mViewAllRecentlyTextView'", TextView.class);
    target.mRecentlyRecyclerView = Utils.findRequiredViewAsType(source, R.id.recently_viewed_recyclerView, "field 'mRecentlyRecyclerView'", RecyclerView.class);
    // Bound only for its click, so the error description mentions the method and no field.
    view = Utils.findRequiredView(source, R.id.view_detail_textView, "method 'onClick'");
    view2131231096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Must be called after the fragment's views are gone, so that the fragment no longer refers to
   * them.
   */
  @Override
  public void unbind() {
    ProductSummaryFragment target = this.target;
    // The target is read and nulled first, so a repeated call fails here before touching any
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is nulled here, so the fragment drops its references
    // to views that have been destroyed.
    target.mProductNameTextView = null;
    target.mPriceTextView = null;
    target.mOldPriceTextView = null;
    target.mDiscountPercentTextView = null;
    target.mHeaderTotalRatingTextView = null;
    target.mHeaderRatingView = null;
    target.mSliderLayout = null;
    target.mPagerIndicator = null;
    target.mProductsShopTextView = null;
    target.mOtherOptionsLabel = null;
    target.mOtherOptionRecyclerView = null;
    target.mDeliveryOptionsLabel = null;
    target.mAddessSelectView = null;
    target.mAddessSelectedView = null;
    target.mCancelEditDeliveryTextView = null;
    target.mProvinceCityTextView = null;
    target.mCountyDistrictTextView = null;
    target.mAddressSelectedTextView = null;
    target.mChangeAddressTextView = null;
    target.mFastDeliveryView = null;
    target.mFastDeliveryTextView = null;
    target.mTimeFastDeliveryTextView = null;
    target.mStandardliveryView = null;
    target.mStandardDeliveryTextView = null;
    target.mTimeStandardDeliveryTextView = null;
    target.mSavingliveryView = null;
    target.mSavingDeliveryTextView = null;
    target.mTimeSavingDeliveryTextView = null;
    target.mCashLabel = null;
    target.mSoldLabel = null;
    target.mShopTextView = null;
    target.mFreeReturnLabel = null;
    target.mGenuineLabel = null;
    target.mSecuredPaymentsLabel = null;
    target.mWriteReviewTextView = null;
    target.mReviewShortListView = null;
    target.mViewAllReviewsTextView = null;
    target.mTotalRatingTextView = null;
    target.mRatingReviewsView = null;
    target.mYouMayLikeTextView = null;
    target.mAllAllYouMayLikeTextView = null;
    target.mYouMayLikeRecyclerView = null;
    target.mRecentlyTextView = null;
    target.mViewAllRecentlyTextView = null;
    target.mRecentlyRecyclerView = null;

    // The listeners are removed before the references are dropped, because each anonymous listener
    // captures target and would otherwise keep the fragment reachable from these views.
    view2131231124.setOnClickListener(null);
    view2131231124 = null;
    view2131231099.setOnClickListener(null);
    view2131231099 = null;
    view2131231096.setOnClickListener(null);
    view2131231096 = null;
  }
}
