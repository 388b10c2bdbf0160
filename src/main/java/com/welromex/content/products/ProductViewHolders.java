/*
 * Holds the views of one product row and turns a tap anywhere on the row into a call to
 * ProductsActivity.viewDetailProduct with the row's adapter position. The views are looked up once
 * in the constructor, and the adapter's onBindViewHolder fills them for each product.
 */
package com.welromex.content.products;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welromex.content.ui.ProductsActivity;
import com.welromex.nailsandspa.R;

import io.techery.properratingbar.ProperRatingBar;

public class ProductViewHolders extends RecyclerView.ViewHolder
        implements View.OnClickListener {
    /**
     * Must be a ProductsActivity, because onClick casts it; any other context makes a tap throw
     * ClassCastException.
     */
    private Context mContext;
    public ProperRatingBar mRatingView;
    public ImageView mThumbnailImageView;
    public TextView mNameTextView;
    public TextView mPriceTextView;
    public TextView mDiscountTextView;
    public TextView mDiscountPercentTextView;

    public ProductViewHolders(View itemView, Context context) {
        super(itemView);
        // The whole row is the click target, so a tap on any child without its own listener
        // reaches onClick.
        itemView.setOnClickListener(this);
        mContext = context;
        mThumbnailImageView= (ImageView) itemView.findViewById(R.id.thumbnail_imageView);
        mNameTextView = (TextView) itemView.findViewById(R.id.name_textView);
        mPriceTextView = (TextView) itemView.findViewById(R.id.price_textView);
        mDiscountTextView = (TextView) itemView.findViewById(R.id.discount_textView);
        mDiscountPercentTextView = (TextView) itemView.findViewById(R.id.discount_percent_textView);

        mRatingView = (ProperRatingBar) itemView.findViewById(R.id.rating_view);
    }

    /**
     * getAdapterPosition is passed through unchanged, and that includes RecyclerView.NO_POSITION
     * (-1) when the row was removed but not yet laid out.
     */
    @Override
    public void onClick(View view) {
        ((ProductsActivity)mContext).viewDetailProduct(getAdapterPosition());
    }

}
