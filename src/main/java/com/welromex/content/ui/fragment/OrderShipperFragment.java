package com.welromex.content.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsandspa.R;

/**
 * Tab "ORDERS" for shippers. Switches a child fragment in R.id.root_view between the orders map
 * (TAG_MAPS) and the shipper's order history (TAG_HISTORY). mCurrentShowStyle records which one is
 * showing. The host must be Main2Activity.
 */
public class OrderShipperFragment extends Fragment {
    public static final String TAG_MAPS = "fm_order_maps";
    public static final String TAG_HISTORY = "fm_order_history";

    private OnFragmentInteractionListener mListener;
    public String mCurrentShowStyle;

    public OrderShipperFragment() {
        // Required empty public constructor
    }

    public static OrderShipperFragment newInstance() {
        return new OrderShipperFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_shipper, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((Main2Activity) getActivity()).mOrderShipperFragment = this;
        // The map is shown first; a child shown earlier is kept when the view is recreated.
        if (mCurrentShowStyle == null) {
            showMaps();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Shows the orders map, reusing the child kept by the manager under TAG_MAPS.
     */
    public void showMaps() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_MAPS);
        if (fragment == null) {
            fragment = OrderMapsFragment.newInstance();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (mCurrentShowStyle != null) {
            transaction.setCustomAnimations(com.welromex.saigontaste.R.anim.enter_from_left, com.welromex.saigontaste.R.anim.exit_to_right);
        }
        transaction.replace(R.id.root_view, fragment, TAG_MAPS);
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        mCurrentShowStyle = TAG_MAPS;
    }

    /**
     * Shows the logged-in shipper's orders, reusing the child kept under TAG_HISTORY.
     */
    public void showOrderHistory() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_HISTORY);
        if (fragment == null) {
            fragment = OrderHistoryFragment.newInstance();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(com.welromex.saigontaste.R.anim.enter_from_right, com.welromex.saigontaste.R.anim.exit_to_left);
        transaction.replace(R.id.root_view, fragment, TAG_HISTORY);
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        mCurrentShowStyle = TAG_HISTORY;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
