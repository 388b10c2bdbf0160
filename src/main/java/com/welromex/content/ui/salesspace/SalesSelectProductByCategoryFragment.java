/*
 * newInstance packs the product list into the arguments, and onCreate copies it into mProducts.
 * onCreateView shows that list in a vertical RecyclerView through the host activity's adapter, and
 * onResume redraws the rows. The host must implement the listener interface, which onAttach checks
 * and onDetach clears.
 */
package com.welromex.content.ui.salesspace;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welromex.content.object.Service;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of SalesAddTableActivity: the products of a category (argument "products"), or the
 * picked products when shown as the selected-items overlay, each with add and minus buttons. The
 * rows are SalesAddTableActivity.ProductSelectAdapter's, which update the host's running total.
 */
public class SalesSelectProductByCategoryFragment extends Fragment {

    /**
     * Filled in onCreate and handed to the adapter, so the adapter works on this very list.
     */
    private List<Service> mProducts;
    private RecyclerView mProductsRecyclerView;
    private SalesAddTableActivity.ProductSelectAdapter mAdapter;

    private OnFragmentInteractionListener mListener;

    public static SalesSelectProductByCategoryFragment newInstance(List<Service> products) {
        SalesSelectProductByCategoryFragment fragment = new SalesSelectProductByCategoryFragment();
        Bundle args = new Bundle();
        // Stored as Parcelables so the arguments can be saved and restored with the fragment,
        // which requires Service to be Parcelable.
        args.putParcelableArrayList("products", new ArrayList<Parcelable>(products));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts empty, so missing arguments or a missing list give zero rows instead of null.
        mProducts = new ArrayList<>();
        if (getArguments() != null) {
            List<Service> products = getArguments().getParcelableArrayList("products");
            if (products != null) {
                mProducts.addAll(products);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sales_select_product_by_category, container, false);
        mProductsRecyclerView = view.findViewById(R.id.products_recyclerView);
        // One product per row, top to bottom.
        mProductsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // getActivity is non-null here because onCreateView runs while the fragment is attached.
        mAdapter = new SalesAddTableActivity.ProductSelectAdapter(getActivity(), mProducts);
        mProductsRecyclerView.setAdapter(mAdapter);
        return view;
    }

    /**
     * Counts may have changed on another page or in the options dialog, so the rows are redrawn
     * each time this page comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Guards against a resume before the view, and so the adapter, exists.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host without the interface fails on attach rather than later, on the first button
        // press.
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
        // Cleared so that onButtonPressed does nothing once the fragment has left its host.
        mListener = null;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
