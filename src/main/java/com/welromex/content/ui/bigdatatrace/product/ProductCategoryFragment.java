/*
 * Shows a horizontal strip of store categories fetched from the server above a child
 * ProductsFragment that lists one category's products. onActivityCreated adds the child once and
 * starts the category request. Its callback refills mCategories and selects the first entry, and
 * selectCategory then hands that category's id to the child's redeemProducts. The adapter reads
 * mSelectedPosition to colour the chosen chip, and every tap runs through selectCategory.
 * SpacesItemDecoration is a separate spacing helper for grids and lists.
 */
package com.welromex.content.ui.bigdatatrace.product;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.object.CategoryProduct;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The shop's product categories (getListCategoriesProduct) as a row of chips above the products of
 * the selected one, shown by a child ProductsFragment. The first category is selected once the
 * list arrives; a tap on another one reloads the products for it.
 */
public class ProductCategoryFragment extends Fragment {

    /**
     * Tag under which the child products fragment is stored, so it can be found again after
     * recreation instead of being added twice.
     */
    private static final String TAG_PRODUCTS = "products";

    private OnFragmentInteractionListener mListener;
    private final List<CategoryProduct> mCategories = new ArrayList<>();
    private CategoriesAdapter mAdapter;
    /**
     * -1 means nothing is selected yet, so the first selectCategory(0) after loading is not
     * swallowed by the same-position check.
     */
    private int mSelectedPosition = -1;
    private TextView mStatusTextView;

    public ProductCategoryFragment() {
        // Required empty public constructor
    }

    public static ProductCategoryFragment newInstance() {
        return new ProductCategoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_category, container, false);
        mStatusTextView = view.findViewById(R.id.status_textView);
        RecyclerView categoriesRecyclerView = view.findViewById(R.id.categories_recyclerView);
        categoriesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        mAdapter = new CategoriesAdapter();
        categoriesRecyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment manager restores the products fragment itself on recreation; adding
        // it only when the tag is missing avoids two stacked copies.
        if (getChildFragmentManager().findFragmentByTag(TAG_PRODUCTS) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.products_container, ProductsFragment.newInstance(""), TAG_PRODUCTS)
                    .commit();
        }
        loadCategories();
    }

    /**
     * Forwards to the host activity's listener; does nothing after detach, when the listener is
     * null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host makes attach fail with a
        // RuntimeException.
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void loadCategories() {
        // Hides the empty message while a request is in flight; it comes back only if the answer
        // is empty or the call fails.
        mStatusTextView.setVisibility(View.GONE);
        RetrofitAPI.getInstance(getActivity()).getListCategoriesProduct().enqueue(new Callback<CategoryProduct.Response>() {
            @Override
            public void onResponse(Call<CategoryProduct.Response> call, Response<CategoryProduct.Response> response) {
                // The callback can arrive after the fragment has been removed; touching views or
                // the child manager then would fail, so the answer is dropped.
                if (!isAdded()) {
                    return;
                }
                // Clearing first means an unsuccessful or empty answer leaves an empty strip and
                // shows the status text rather than stale categories.
                mCategories.clear();
                if (response.isSuccessful() && response.body() != null && response.body().mSuccess
                        && response.body().mCategories != null) {
                    mCategories.addAll(response.body().mCategories);
                }
                mAdapter.notifyDataSetChanged();
                if (mCategories.isEmpty()) {
                    mStatusTextView.setVisibility(View.VISIBLE);
                } else {
                    selectCategory(0);
                }
            }

            @Override
            public void onFailure(Call<CategoryProduct.Response> call, Throwable t) {
                // On a network failure the current list is kept and only the status message is
                // shown.
                if (isAdded()) {
                    mStatusTextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void selectCategory(int position) {
        // Tapping the already selected chip does nothing, so the products are not reloaded
        // needlessly.
        if (position == mSelectedPosition) {
            return;
        }
        mSelectedPosition = position;
        // Redraws every chip so the old selection loses its highlight colour and the new one gains
        // it.
        mAdapter.notifyDataSetChanged();
        // The products page is added in onActivityCreated; make sure it is in place first.
        getChildFragmentManager().executePendingTransactions();
        // The child is asked for products only once its view exists; otherwise the request is
        // skipped.
        ProductsFragment productsFragment = (ProductsFragment) getChildFragmentManager().findFragmentByTag(TAG_PRODUCTS);
        if (productsFragment != null && productsFragment.getView() != null) {
            productsFragment.redeemProducts(mCategories.get(position).id);
        }
    }

    private class CategoriesAdapter extends RecyclerView.Adapter<CategoryHolder> {

        @Override
        public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_product_category, parent, false);
            return new CategoryHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryHolder holder, int position) {
            CategoryProduct category = mCategories.get(position);
            holder.name_textView.setText(category.name);
            // Only a well-formed URL goes to Picasso; a null, empty or malformed logo shows the
            // launcher icon, which also replaces a logo that fails to load.
            if (URLUtil.isValidUrl(category.logo)) {
                Picasso.get().load(category.logo).error(R.mipmap.ic_launcher).into(holder.logo_imageView);
            } else {
                holder.logo_imageView.setImageResource(R.mipmap.ic_launcher);
            }
            holder.name_textView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                    position == mSelectedPosition ? R.color.colorPrimary : R.color.textPrimary));
        }

        @Override
        public int getItemCount() {
            return mCategories.size();
        }
    }

    class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView logo_imageView;
        TextView name_textView;

        CategoryHolder(View itemView) {
            super(itemView);
            logo_imageView = itemView.findViewById(R.id.logo_imageView);
            name_textView = itemView.findViewById(R.id.name_textView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The adapter position is NO_POSITION while the item is being removed or the data is
            // changing; a tap at that moment is ignored.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                selectCategory(getAdapterPosition());
            }
        }
    }

    /**
     * Leaves the same space around every item of a grid or list.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item gets the gap left, right and below; the top gap is decided per row.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            // Only the first row gets a top margin, so the gap between rows is not doubled.
            int position = parent.getChildLayoutPosition(view);
            boolean firstRow = position == 0;
            if (position != RecyclerView.NO_POSITION && parent.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager grid = (GridLayoutManager) parent.getLayoutManager();
                // In a grid, all items of the first span group count as the first row: with 2
                // spans, positions 0 and 1 both have group index 0 and both get a top gap, while
                // position 2 is in group 1 and gets none.
                firstRow = grid.getSpanSizeLookup().getSpanGroupIndex(position, grid.getSpanCount()) == 0;
            }
            if (firstRow) {
                outRect.top = space;
            } else {
                outRect.top = 0;
            }
        }
    }
}
