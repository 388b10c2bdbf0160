/*
 * Shows one list of services in a vertical RecyclerView. The list travels in the fragment's
 * arguments from newInstance to onCreate, and onCreateView hands it to Step1Fragment's
 * ProductSelectAdapter, which draws the rows.
 */
package com.welromex.content.ui.reservation.steps;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welromex.content.object.Service;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of Step1Fragment: the services of one category (argument "products"), listed with
 * Step1Fragment's ProductSelectAdapter so counts and staff picks go to the step.
 */
public class ReservationServicesFragment extends Fragment {
    public static final String ARG_PRODUCTS = "products";
    private List<Service> mProducts = new ArrayList<>();
    private OnFragmentInteractionListener mListener;

    /**
     * Putting the list in the arguments bundle lets it be restored when the system recreates the
     * fragment.
     */
    public static ReservationServicesFragment newInstance(ArrayList<Service> products) {
        ReservationServicesFragment fragment = new ReservationServicesFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PRODUCTS, products);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a list that is present replaces the initial empty one, so with no arguments the
        // fragment shows an empty list rather than failing.
        if (getArguments() != null && getArguments().getParcelableArrayList(ARG_PRODUCTS) != null) {
            mProducts = getArguments().getParcelableArrayList(ARG_PRODUCTS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservation_services, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.products_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The adapter receives the activity as its context together with the list read in
        // onCreate.
        recyclerView.setAdapter(new Step1Fragment.ProductSelectAdapter(getActivity(), mProducts));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is remembered only when it implements the listener, and it is forgotten on
        // detach.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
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
}
