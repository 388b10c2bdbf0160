/*
 * Shows a list of products in a RecyclerView, one list_item_products row per product, with
 * ProductViewHolders holding the row's views. The constructor stores the caller's list by
 * reference, so the owner changes that list and then calls notifyDataSetChanged, as
 * ProductsListFragment does. Each bind sets the title, price, discount views, rating and
 * thumbnail.
 */
package com.welromex.content.products;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;
import java.util.Locale;

public class ProductsAdapter extends RecyclerView.Adapter<ProductViewHolders>{
    private List<ProductList.Product> mProducts;
    private Context mContext;


    public ProductsAdapter(Context context, List<ProductList.Product> products){
        this.mProducts = products;
        this.mContext = context;
    }

    @Override
    public ProductViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the inflater ignores the layout_ attributes on the item layout's root
        // view.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_products, null);
        // Passes mContext rather than the parent's context, because the holder casts this context
        // to ProductsActivity when the row is tapped.
        return new ProductViewHolders(layoutView, mContext);
    }

    @Override
    public void onBindViewHolder(ProductViewHolders holder, int position) {
        ProductList.Product product = mProducts.get(position);
        holder.mNameTextView.setText(product.title.vi);
        // The price is formatted with Utils.formatNumber, followed by a space and the currency
        // unit stored on the application instance.
        holder.mPriceTextView.setText(String.format(Locale.getDefault(),"%s %s",
                Utils.formatNumber(product.price), NailSpaApplication.getInstance().mCurrencyUnit));

        // Any nonzero is_discount shows both discount views, and zero hides them; both branches
        // set the visibility because recycled holders may still show a previous row's state.
        if (product.is_discount != 0.0F) {
            holder.mDiscountTextView.setVisibility(View.VISIBLE);
            holder.mDiscountPercentTextView.setVisibility(View.VISIBLE);
            holder.mDiscountTextView.setText(Utils.formatNumber(product.price));
            holder.mDiscountPercentTextView.setText("-0%");
        } else {
            holder.mDiscountTextView.setVisibility(View.GONE);
            holder.mDiscountPercentTextView.setVisibility(View.GONE);
        }

        // The cast to int drops any fraction, so a rating of 4.7 is shown as 4.
        holder.mRatingView.setRating((int)product.rating);

        // picture is expected to be non-null; an empty string falls back to the launcher icon, so
        // a recycled row never keeps an earlier product's image.
        if (!product.picture.isEmpty()) {
            Picasso.get().load(product.picture).fit().centerInside().into(holder.mThumbnailImageView);
        } else {
            Picasso.get().load(R.mipmap.ic_launcher).fit().centerInside().into(holder.mThumbnailImageView);
        }
    }

    @Override
    public int getItemCount() {
        return this.mProducts.size();
    }
}
