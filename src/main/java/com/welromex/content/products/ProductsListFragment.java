/*
 * Shows the products of one category in a single-column RecyclerView, loaded through RetrofitAPI.
 * The owner sets the public mCategoryId, which is saved and restored when the fragment is
 * recreated and is used in onActivityCreated to start the request. The progress bar is shown while
 * the request runs. On success the products are copied into mProducts, and the adapter is created
 * on the first load and notified on later loads; on any failure only the progress bar is hidden.
 * The host must implement OnFragmentInteractionListener, and onAttach checks this.
 */
package com.welromex.content.products;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ProductsListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ProductsListFragment extends Fragment {
    /**
     * Bound by ButterKnife.bind in onCreateView; it must be set before getProductByCategoryID
     * runs, because that method changes its visibility.
     */
    @BindView(R.id.products_recyclerView)
    RecyclerView mProductsRecyclerView;

    @BindView(R.id.loading_progressBar)
    ProgressBar mProgressBar;

    /**
     * Set in onAttach and cleared in onDetach, so null means the fragment is not attached to a
     * host.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * The adapter holds this same list instance, so reloads clear and refill it instead of
     * replacing it.
     */
    private List<ProductList.Product> mProducts;
    private ProductsAdapter mProductsAdapter;
    /**
     * Public so that the creator can set it after newInstance; if it is never set, it stays 0 and
     * category 0 is requested.
     */
    public int mCategoryId;

    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;

    private static final String STATE_CATEGORY_ID = "category_id";

    public ProductsListFragment() {
        // Required empty public constructor
    }


    /**
     * Takes no arguments and sets no category, so the caller must assign mCategoryId before
     * onActivityCreated.
     */
    public static ProductsListFragment newInstance() {
        ProductsListFragment fragment = new ProductsListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved id wins; the default argument keeps the current value when the
        // key is absent.
        if (savedInstanceState != null) {
            mCategoryId = savedInstanceState.getInt(STATE_CATEGORY_ID, mCategoryId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated fragment requests the same category again.
        outState.putInt(STATE_CATEGORY_ID, mCategoryId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_services_category_list,
                container, false);
        // Binds through ProductsListFragment_ViewBinding, which assigns mProductsRecyclerView and
        // mProgressBar.
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Forwards to the host only while attached; otherwise the call is silently dropped.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host lacks the interface, rather than later at the first
        // interaction.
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
        // Runs after onCreateView, so the bound views exist; each call starts a new request for
        // the current mCategoryId.
        getProductByCategoryID(mCategoryId);
    }

    /**
     * Hides the list and shows the progress bar, then enqueues the request asynchronously;
     * Retrofit on Android delivers the callbacks on the main thread, so they can touch the views
     * directly.
     */
    private void getProductByCategoryID(int categoryId) {
        mProgressBar.setVisibility(View.VISIBLE);
        mProductsRecyclerView.setVisibility(View.GONE);
        RetrofitAPI.getInstance(getActivity())
                .getProductByCategoryID(categoryId)
                .enqueue(new Callback<ProductList>() {
            @Override
            public void onResponse(Call<ProductList> call, Response<ProductList> response) {
                // Failure is checked at two levels: a non-2xx HTTP status, and a 2xx body whose
                // success flag is false.
                if (response.isSuccessful()) {
                    ProductList productList = response.body();
                    // A successful response is assumed to have a non-null body.
                    if (productList.success) {
                        updateServicesRecyclerView(productList.data);
                    } else{
                        showErrorLoadProducts();
                    }
                } else {
                    showErrorLoadProducts();
                }
            }

            @Override
            public void onFailure(Call<ProductList> call, Throwable t) {
                // Network errors and errors while reading the response end up here, and they are
                // handled the same way as a rejected response.
                showErrorLoadProducts();
            }
        });
    }

    /**
     * Only hides the progress bar; the list stays GONE, so a failed load leaves the area empty.
     */
    private void showErrorLoadProducts() {
        mProgressBar.setVisibility(View.GONE);
    }

    private void updateServicesRecyclerView(List<ProductList.Product> data) {
        mProgressBar.setVisibility(View.GONE);
        mProductsRecyclerView.setVisibility(View.VISIBLE);
        // The list is created on the first load and cleared on later loads, so the adapter, which
        // holds this instance, sees the new content.
        if (mProducts == null) {
            mProducts = new ArrayList<ProductList.Product>();
        } else {
            mProducts.clear();
        }
        for (ProductList.Product product : data) {
            mProducts.add(product);
        }

        // The first load creates the adapter and the layout manager; later loads only notify,
        // which keeps the existing setup.
        if (mProductsAdapter == null) {
            mProductsAdapter =  new ProductsAdapter(getActivity(), mProducts);

            // Tells the RecyclerView that its size does not change with the adapter contents, so
            // content changes do not force a re-measure of the list itself.
            mProductsRecyclerView.setHasFixedSize(true);
            // One span with vertical orientation gives a single column.
            mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1,
                    StaggeredGridLayoutManager.VERTICAL);
            mProductsRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
            mProductsRecyclerView.setAdapter(mProductsAdapter);
        } else{
            mProductsAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Must be implemented by the context this fragment attaches to.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
