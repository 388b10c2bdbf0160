/*
 * Shows the products of one category in a two-column grid and lets the user reorder them with four
 * sort tabs. The category id arrives through the fragment arguments. onCreateView starts a
 * Retrofit request whose callback refills the shared products list that the adapter reads
 * directly. changedGroup records the chosen sort in showingType, recolours the tabs and calls
 * sortProduct, which reorders that same list in place. Tapping a row stores its product on the
 * application instance and opens the detail activity. Only the callbacks of the newest request are
 * applied, so a slow older response cannot overwrite a newer one.
 */
package com.welromex.content.ui.bigdatatrace.product;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.object.Product;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductsFragment extends Fragment {
    @BindView(R.id.recyclerView)   RecyclerView recyclerView;
    @BindView(R.id.sort_view)                    View    sortView;
    @BindView(R.id.trending_view)                View    trendingView;
    @BindView(R.id.trending_textView)            TextView trendingTextView;
    @BindView(R.id.news_view)                    View    newsView;
    @BindView(R.id.news_textView)                TextView newsTextView;
    @BindView(R.id.selling_view)                 View    sellingView;
    @BindView(R.id.selling_textView)             TextView sellingTextView;
    @BindView(R.id.price_view)                   View    priceView;
    @BindView(R.id.price_textView)               TextView priceTextView;
    @BindView(R.id.ascending_imageView)          ImageView ascendingImageView;
    @BindView(R.id.descending_imageView)         ImageView descendingImageView;

    /**
     * Key under which newInstance stores the category id in the arguments Bundle and under which
     * onCreate reads it back.
     */
    private static String CATEGORY_ID = "category_id";

    /**
     * Category whose products are requested; redeemProducts replaces it before issuing a new
     * request.
     */
    private String categoryId = "";

    private OnFragmentInteractionListener mListener;

    /**
     * The one list read by the adapter, reordered by sortProduct and refilled by the network
     * callbacks; it is changed in place, so each change must be followed by a notify call on the
     * adapter.
     */
    private List<Product> products = new ArrayList<>();
    /**
     * Sort mode used by sortProduct: 0 trending, 1 new, 2 selling, 3 price ascending, 4 price
     * descending. A freshly loaded list keeps the server's order until a tab is tapped, even
     * though the mode starts at 0.
     */
    private int showingType = 0;

    /**
     * Incremented for every product request; only the callbacks of the latest request are applied.
     */
    private int requestSeq = 0;

    public ProductsFragment() {
        // Required empty public constructor
    }

    /**
     * Putting the id into the arguments instead of a field lets it survive recreation of the
     * fragment, where the system uses the empty constructor.
     */
    public static ProductsFragment newInstance(String categoryId) {
        ProductsFragment fragment = new ProductsFragment();
        Bundle args = new Bundle();
        args.putString(CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, categoryId keeps its initial value.
        if (getArguments() != null) {
            categoryId = getArguments().getString(CATEGORY_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_products, container, false);

        // Binding must come before the request, because its callbacks use recyclerView.
        ButterKnife.bind(this, view);

        // Each time the view is created, a new request is issued and the list is refilled.
        getListProductByCategory();

        return view;
    }

    /**
     * Forwards to the host; after onDetach has cleared mListener, the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching fails with a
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
        // Cleared so the fragment stops referring to an activity it is no longer attached to.
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //  RecyclerView Decorator
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing_recycler_view);
        // Spacing comes from a dimension resource and is applied by the decoration class declared
        // in ProductCategoryFragment.
        recyclerView.addItemDecoration(new ProductCategoryFragment.SpacesItemDecoration(spacingInPixels));

        //  Layout manager
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        //  Adapter
        recyclerView.setAdapter(new ProductsAdapter());
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * One handler serves all four tabs and tells them apart by view id.
     */
    @OnClick({
            R.id.trending_view,
            R.id.news_view,
            R.id.selling_view,
            R.id.price_view
    })
    public void changedGroup(View v) {
        // Each of the first three branches highlights its own label, blacks out the other labels,
        // clears both arrow tints, sets its mode and re-sorts.
        switch (v.getId()) {
            case R.id.trending_view:
                trendingTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                newsTextView.setTextColor(ContextCompat.getColor(getActivity(), com.welromex.saigontaste.R.color.black));
                sellingTextView.setTextColor(ContextCompat.getColor(getActivity(), com.welromex.saigontaste.R.color.black));
                priceTextView.setTextColor(ContextCompat.getColor(getActivity(), com.welromex.saigontaste.R.color.black));

                showingType = 0;
                ascendingImageView.setColorFilter(null);
                descendingImageView.setColorFilter(null);
                sortProduct();
                break;
            case R.id.news_view:
                trendingTextView.setTextColor(ContextCompat.getColor(getActivity(), com.welromex.saigontaste.R.color.black));
                newsTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                sellingTextView.setTextColor(ContextCompat.getColor(getActivity(), com.welromex.saigontaste.R.color.black));
                priceTextView.setTextColor(ContextCompat.getColor(getActivity(), com.welromex.saigontaste.R.color.black));

                showingType = 1;
                ascendingImageView.setColorFilter(null);
                descendingImageView.setColorFilter(null);
                sortProduct();
                break;
            case R.id.selling_view:
                trendingTextView.setTextColor(ContextCompat.getColor(getActivity(), com.welromex.saigontaste.R.color.black));
                newsTextView.setTextColor(ContextCompat.getColor(getActivity(), com.welromex.saigontaste.R.color.black));
                sellingTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                priceTextView.setTextColor(ContextCompat.getColor(getActivity(), com.welromex.saigontaste.R.color.black));

                showingType = 2;
                ascendingImageView.setColorFilter(null);
                descendingImageView.setColorFilter(null);
                sortProduct();
                break;
            case R.id.price_view:
                // The price tab toggles between the two price modes: from mode 4 it goes to 3
                // (ascending), and from any other mode it goes to 4 (descending). So the first tap
                // sorts descending, the second ascending, the third descending again, and the
                // tinted arrow matches the mode.
                if (showingType == 4) {
                    showingType = 3;
                    ascendingImageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    descendingImageView.setColorFilter(ContextCompat.getColor(getActivity(), com.welromex.saigontaste.R.color.black));
                } else {
                    showingType = 4;
                    ascendingImageView.setColorFilter(ContextCompat.getColor(getActivity(), com.welromex.saigontaste.R.color.black));
                    descendingImageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                }

                trendingTextView.setTextColor(ContextCompat.getColor(getActivity(), com.welromex.saigontaste.R.color.black));
                newsTextView.setTextColor(ContextCompat.getColor(getActivity(), com.welromex.saigontaste.R.color.black));
                sellingTextView.setTextColor(ContextCompat.getColor(getActivity(), com.welromex.saigontaste.R.color.black));
                priceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                sortProduct();
                break;
        }

    }

    /**
     * The adapter keeps no copy of the data; the positions it is given index straight into the
     * fragment's products list.
     */
    private class ProductsAdapter extends RecyclerView.Adapter<ProductHolder> {

        @NonNull
        @Override
        public ProductHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // The view is inflated with a null parent, so layout_ attributes on the item's root
            // are not applied against the grid.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_products_2, null);
            return new ProductHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ProductHolder viewHolder, int position) {
            Product product = products.get(position);

            // Picasso loads the picture asynchronously into the holder's image view.
            Picasso.get().load(product.getPicture()).into(viewHolder.imageView);
            viewHolder.nameTextView.setText(product.getName());
            // The price is formatted by Utils.formatNumber and followed by the currency unit held
            // on the application instance.
            viewHolder.priceTextView.setText(Utils.formatNumber(product.getPrice()) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
            // The packing text is shown inside parentheses.
            viewHolder.descriptionTextView.setText("(" + product.packing + ")");
        }

        @Override
        public int getItemCount() {
            return products.size();
        }
    }

    /**
     * Reorders products in place for the current mode, then redraws the whole grid. Trending
     * compares ids without regard to case, so the ids "b2" and "A1" sort as A1, b2. Modes 1 and 2
     * delegate the comparison to Product. Any other mode keeps the order but still notifies the
     * adapter.
     */
    public void sortProduct() {
        switch (showingType) {
            case 0: //Trending
                Collections.sort(products, (first, second) -> first.getId().compareToIgnoreCase(second.getId()));
                break;
            case 1: //What's New
                Collections.sort(products, (first, second) -> first.shortByModifiedDate(second));
                break;
            case 2: //Selling
                Collections.sort(products, (first, second) -> first.shortByDiscount(second));
                break;
            case 3: //Price(ascending)
                // Float.compare orders prices numerically; for the prices 12.5 and 8, ascending
                // gives 8 then 12.5, and the descending case swaps its arguments to give 12.5 then
                // 8.
                Collections.sort(products, (p1, p2) -> Float.compare(p1.getPrice(), p2.getPrice()));
                break;
            case 4: //Price(descending)
                Collections.sort(products, (p1, p2) -> Float.compare(p2.getPrice(), p1.getPrice()));
                break;
        }

        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once per holder and makes the whole row clickable.
     */
    private class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView nameTextView;
        TextView priceTextView;
        TextView descriptionTextView;

        public ProductHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            imageView = itemView.findViewById(R.id.imageView);
            priceTextView = itemView.findViewById(R.id.price_textView);
            descriptionTextView = itemView.findViewById(R.id.description_textView);
            nameTextView = itemView.findViewById(R.id.name_textView);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION appears while a row is being removed or before it is laid out; returning
            // here avoids calling products.get(-1).
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The tapped product is handed over on the application instance rather than as an
            // intent extra.
            NailSpaApplication.getInstance().mProduct = products.get(getAdapterPosition());
            Intent intent = new Intent(getActivity(), ProductDetailBigDatatraceActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Clearing and notifying first removes the old category's items at once while the new request
     * is in flight.
     */
    public void redeemProducts(String categoryId) {
        products.clear();
        recyclerView.getAdapter().notifyDataSetChanged();

        this.categoryId = categoryId;
        getListProductByCategory();
    }

    private void getListProductByCategory() {
        // Each call captures its own sequence number. For example, if two calls hold 1 and 2, a
        // late response for 1 finds requestSeq equal to 2 and is dropped.
        final int seq = ++requestSeq;
        RetrofitAPI.getInstance(getActivity()).getListProductByCategory(categoryId).enqueue(new Callback<Product.Response>() {
            @Override
            public void onResponse(Call<Product.Response> call, Response<Product.Response> response) {
                if (seq != requestSeq) {
                    return;
                }
                // Any accepted response clears the list first, so an unsuccessful reply, a null
                // body or an empty product list all leave the grid empty.
                products.clear();
                if (response.isSuccessful() && response.body() != null && !response.body().products.isEmpty()) {
                    for (Product product : response.body().products) {
                        products.add(product);
                    }
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<Product.Response> call, Throwable t) {
                if (seq != requestSeq) {
                    return;
                }
                // A failed request also empties the grid; String.valueOf logs "null" when the
                // throwable has no message.
                products.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                Log.e("getListProduct", String.valueOf(t.getMessage()));
            }
        });
    }
}
