/*
 * Binds the fifteen view fields of AgriProductsAdapter.ViewHolder by id, using typed lookups for
 * the rating bar, text, image and button views and untyped lookups for the love, rating and ribbon
 * container views. Each lookup throws with the field name when its view is absent, so the product
 * list item layout must contain every one of these ids. unbind releases all of these references.
 */
package com.welromex.content.ui.martargi;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.content.shared.RatingBar;
import com.welromex.nailsandspa.R;

public class AgriProductsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AgriProductsAdapter.ViewHolder target;

  public AgriProductsAdapter$ViewHolder_ViewBinding(AgriProductsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.ratingbar, "field 'mRatingBar'", RatingBar.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mRatingTextView = Utils.findRequiredViewAsType(source, R.id.rating_textView, "field 'mRatingTextView'", TextView.class);
    target.mLoveTextView = Utils.findRequiredViewAsType(source, R.id.love_textView, "field 'mLoveTextView'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
    target.mPriceTextView = Utils.findRequiredViewAsType(source, R.id.price_textView, "field 'mPriceTextView'", TextView.class);
    target.mPriceOriginTextView = Utils.findRequiredViewAsType(source, R.id.price_origin_textView, "field 'mPriceOriginTextView'", TextView.class);
    // mBuyNow is looked up as a TextView even though its id names a button. A Button in the layout
    // still passes the check, because Button extends TextView.
    target.mBuyNow = Utils.findRequiredViewAsType(source, R.id.buy_now_button, "field 'mBuyNow'", TextView.class);
    target.mAddCart = Utils.findRequiredViewAsType(source, R.id.add_to_cart_view, "field 'mAddCart'", ImageButton.class);
    target.mLoveView = Utils.findRequiredView(source, R.id.love_view, "field 'mLoveView'");
    target.mRatingView = Utils.findRequiredView(source, R.id.rating_view, "field 'mRatingView'");
    target.mRibbon1Img = Utils.findRequiredViewAsType(source, R.id.ribbon_part1_imageView, "field 'mRibbon1Img'", ImageView.class);
    target.mRibbon2Img = Utils.findRequiredViewAsType(source, R.id.ribbon_part2_imageView, "field 'mRibbon2Img'", ImageView.class);
    // The ribbon, love and rating containers are only shown or hidden by the adapter, so plain
    // View lookups are enough.
    target.mRibbonView = Utils.findRequiredView(source, R.id.ribbon_view, "field 'mRibbonView'");
    target.mDiscountTextView = Utils.findRequiredViewAsType(source, R.id.discount_textView, "field 'mDiscountTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AgriProductsAdapter.ViewHolder target = this.target;
    // The null check makes unbind single-use. Since this.target is cleared before the fields, a
    // second call throws instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the holder no longer references any view, and any later use of these
    // fields on the holder finds null.
    target.mRatingBar = null;
    target.mNameTextView = null;
    target.mRatingTextView = null;
    target.mLoveTextView = null;
    target.mImageView = null;
    target.mPriceTextView = null;
    target.mPriceOriginTextView = null;
    target.mBuyNow = null;
    target.mAddCart = null;
    target.mLoveView = null;
    target.mRatingView = null;
    target.mRibbon1Img = null;
    target.mRibbon2Img = null;
    target.mRibbonView = null;
    target.mDiscountTextView = null;
  }
}
