/*
 * Connects the views of a TraceVerifiedActivity layout to the activity's fields, routes four
 * clicks to its methods, and undoes all of it in unbind. The constructor looks up each view by id
 * with ButterKnife's Utils, which throws with the quoted field description if an id is missing or
 * the view has the wrong type, so binding fails at construction. Views that also get a click
 * handler are kept in private fields so unbind can detach their listeners. unbind may be called
 * only once per instance.
 */
package com.welromex.content.ui.bigdatatrace;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.content.shared.observablescrollview.SlidingTabLayout;
import com.welromex.nailsandspa.R;

public class TraceVerifiedActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  private TraceVerifiedActivity target;

  /**
   * Kept only so unbind can remove the click listeners; the cart view is a plain View, the other
   * three are Buttons.
   */
  private View buyNowButtonView;
  private View removeButtonView;
  private View addButtonView;
  private View cartButtonView;

  public TraceVerifiedActivity_ViewBinding(TraceVerifiedActivity target) {
    // Uses the window's decor view as the search root, so every id must be somewhere in the
    // activity's window hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public TraceVerifiedActivity_ViewBinding(final TraceVerifiedActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.buy_now_button, "field 'mBuyNowButton' and method 'addToMainCart'");
    target.mBuyNowButton = Utils.castView(view, R.id.buy_now_button, "field 'mBuyNowButton'", Button.class);
    buyNowButtonView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has re-enabled them,
    // so a fast double tap calls addToMainCart once; only this handler is passed the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addToMainCart(p0);
      }
    });
    target.mHeaderView = Utils.findRequiredView(source, R.id.header, "field 'mHeaderView'");
    target.mToolbarView = Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbarView'");
    target.mPager = Utils.findRequiredViewAsType(source, R.id.trace_pager, "field 'mPager'", ViewPager.class);
    target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    view = Utils.findRequiredView(source, R.id.remove_button, "field 'mRemoveButton' and method 'removeOne'");
    target.mRemoveButton = Utils.castView(view, R.id.remove_button, "field 'mRemoveButton'", Button.class);
    removeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeOne();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_button, "field 'mAddButton' and method 'addOne'");
    target.mAddButton = Utils.castView(view, R.id.add_button, "field 'mAddButton'", Button.class);
    addButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addOne();
      }
    });
    target.mAmountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textView, "field 'mAmountTextView'", TextView.class);
    target.mTotalAmountTextView = Utils.findRequiredViewAsType(source, R.id.total_selected_textView, "field 'mTotalAmountTextView'", TextView.class);
    target.mLikeImageView = Utils.findRequiredViewAsType(source, R.id.like_imageView, "field 'mLikeImageView'", ImageView.class);
    target.mShareImageView = Utils.findRequiredViewAsType(source, R.id.share_imageView, "field 'mShareImageView'", ImageView.class);
    target.mBuyView = Utils.findRequiredView(source, R.id.buy_view, "field 'mBuyView'");
    // The cart view is bound as a plain View, so unlike the buttons above no cast is needed.
    view = Utils.findRequiredView(source, R.id.cart_view, "field 'mCartView' and method 'moveToMainCart'");
    target.mCartView = view;
    cartButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToMainCart();
      }
    });
  }

  @Override
  public void unbind() {
    TraceVerifiedActivity target = this.target;
    // A second call fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBuyNowButton = null;
    target.mHeaderView = null;
    target.mToolbarView = null;
    target.mPager = null;
    target.mSlidingTabLayout = null;
    target.mRemoveButton = null;
    target.mAddButton = null;
    target.mAmountTextView = null;
    target.mTotalAmountTextView = null;
    target.mLikeImageView = null;
    target.mShareImageView = null;
    target.mBuyView = null;
    target.mCartView = null;

    // Each anonymous listener captures the activity, so leaving them on views that outlive this
    // binding would keep the activity reachable.
    buyNowButtonView.setOnClickListener(null);
    buyNowButtonView = null;
    removeButtonView.setOnClickListener(null);
    removeButtonView = null;
    addButtonView.setOnClickListener(null);
    addButtonView = null;
    cartButtonView.setOnClickListener(null);
    cartButtonView = null;
  }
}
