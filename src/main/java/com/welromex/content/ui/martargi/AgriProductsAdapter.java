/*
 * Displays services as product cards with a name, an image, a struck-through original price, a
 * discounted price and a discount ribbon, and reports taps to one listener together with an action
 * code. Loader mode shows five placeholder cards that bind no data and hide the buttons and the
 * rating and love views. The adapter keeps the caller's list reference and reads it at both bind
 * and click time, so the caller updates that list and then notifies the adapter.
 */
package com.welromex.content.ui.martargi;

import android.graphics.Paint;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.shared.RatingBar;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;

public class AgriProductsAdapter extends RecyclerView.Adapter<AgriProductsAdapter.ViewHolder> {
    private List<Service> list;
    private OnItemClickListener listener;
    /**
     * When true, getItemCount reports 5 placeholder rows whatever the list size. It is toggled
     * through setShowLoader, which refreshes every row.
     */
    private boolean isShowLoader = false;

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.ratingbar)
        RatingBar mRatingBar;
        @BindView(R.id.name_textView)
        TextView    mNameTextView;
        @BindView(R.id.rating_textView)
        TextView    mRatingTextView;
        @BindView(R.id.love_textView)
        TextView    mLoveTextView;
        @BindView(R.id.imageView)
        ImageView   mImageView;
        @BindView(R.id.price_textView)
        TextView    mPriceTextView;
        @BindView(R.id.price_origin_textView)
        TextView    mPriceOriginTextView;
        @BindView(R.id.buy_now_button)
        TextView    mBuyNow;
        @BindView(R.id.add_to_cart_view)
        ImageButton mAddCart;
        @BindView(R.id.love_view)
        View        mLoveView;
        @BindView(R.id.rating_view)
        View        mRatingView;
        @BindView(R.id.ribbon_part1_imageView)
        ImageView   mRibbon1Img;
        @BindView(R.id.ribbon_part2_imageView)
        ImageView   mRibbon2Img;
        @BindView(R.id.ribbon_view)
        View        mRibbonView;
        @BindView(R.id.discount_textView)
        TextView    mDiscountTextView;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.findViewById(R.id.content_view).setOnClickListener(this);
            mBuyNow.setOnClickListener(this);
            mAddCart.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The size check covers clicks on loader rows, because loader mode reports five rows
            // even when the list is shorter or empty.
            if (position == RecyclerView.NO_POSITION || position >= list.size()) {
                return;
            }
            // Action codes are 1 for buy now, 2 for add to cart (which also passes the cart
            // button) and 0 for any other tap on the card. setOnItemClickListener must be called
            // before the first click.
            if (v.getId() == R.id.buy_now_button) {
                listener.onItemClick(list.get(position), mImageView, null, 1);
            } else if (v.getId() == R.id.add_to_cart_view) {
                listener.onItemClick(list.get(position), mImageView, mAddCart, 2);
            } else {
                listener.onItemClick(list.get(position), mImageView, null, 0);
            }
        }

        /**
         * A positive discount shows both ribbon parts, the discount number and the original price.
         * Zero or a negative value hides the ribbon with GONE but makes the original price
         * INVISIBLE, so its space stays reserved and the card does not shift.
         */
        public void showDiscount(int disc) {
            if (disc > 0) {
                mRibbon1Img.setVisibility(View.VISIBLE);
                mRibbon2Img.setVisibility(View.VISIBLE);
                mRibbonView.setVisibility(View.VISIBLE);
                mDiscountTextView.setText(String.valueOf(disc));
                mPriceOriginTextView.setVisibility(View.VISIBLE);
            } else {
                mRibbon1Img.setVisibility(View.GONE);
                mRibbon2Img.setVisibility(View.GONE);
                mRibbonView.setVisibility(View.GONE);
                mPriceOriginTextView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public AgriProductsAdapter(List<Service> services) {
        list = services;
    }

    public void setOnItemClickListener(OnItemClickListener lis) {
        listener = lis;
    }

    public void setShowLoader(boolean show) {
        isShowLoader = show;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_agri_products, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (!isShowLoader) {
            Service service = list.get(position);

            // DATA
            float stars = 5.0f;
            // The star count and the rating and love texts are fixed values and are not read from
            // the service.
            holder.mRatingBar.setStar(stars);
            holder.mNameTextView.setText(service.getName());
            holder.mRatingTextView.setText("5");
            holder.mLoveTextView.setText("18");

            // Only a non-empty picture is loaded, and Picasso fits and centre-crops it to the
            // image view.
            if (!service.getPicture().isEmpty()) {
                Picasso.get()
                        .load(service.getPicture())
                        .fit()
                        .centerCrop()
                        .into(holder.mImageView);
            }

            float priceOrigin = service.getValue(true);
            String currency = NailSpaApplication.getInstance().mCurrencyUnit;
            holder.mPriceOriginTextView.setText(Utils.formatNumber(priceOrigin) + " " + currency);
            // ORing in the strike-through flag keeps the view's other paint flags intact.
            holder.mPriceOriginTextView.setPaintFlags(holder.mPriceOriginTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // The discount is a percentage. For example, an original value of 200 with a discount
            // of 25 gives 0.25, so the promotion price is 200 × 0.75 = 150.
            float promotionValue = ((float) service.discount / 100.0f);
            float promotionPrice = priceOrigin * (1.0f - promotionValue);
            String price = Utils.formatNumber(promotionPrice) + " " + currency;
            SpannableString ss1 = new SpannableString(price);
            // Only the text before the first space, which is the formatted number, is enlarged 1.5
            // times, and the currency keeps its normal size. For "150 " followed by the currency,
            // only "150" is enlarged.
            ss1.setSpan(new RelativeSizeSpan(1.5f), 0, price.split(" ")[0].length(), 0);
            holder.mPriceTextView.setText(ss1);
            // The service id followed by "id" gives each card image a distinct transition name for
            // shared-element transitions.
            holder.mImageView.setTransitionName(service.getId() + "id");
            holder.showDiscount(service.discount);

            holder.mBuyNow.setVisibility(View.VISIBLE);
            holder.mAddCart.setVisibility(View.VISIBLE);
            holder.mLoveView.setVisibility(View.VISIBLE);
            holder.mRatingView.setVisibility(View.VISIBLE);
        } else {
            // Loader rows bind no service data and only hide the action, love and rating views.
            // The next real bind makes these views visible again.
            holder.mBuyNow.setVisibility(View.INVISIBLE);
            holder.mAddCart.setVisibility(View.INVISIBLE);
            holder.mLoveView.setVisibility(View.INVISIBLE);
            holder.mRatingView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // For example, with the loader on and 12 services there are 5 rows, and with the loader
        // off there are 12.
        return isShowLoader ? 5 : list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(Service service, View imageView, View addCartView, int action);
    }
}
