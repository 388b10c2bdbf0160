/*
 * Shows the app's shops in a RecyclerView through ShopProductAdapter. It loads them with
 * getListShop when the view is created and again on each pull to refresh. Both paths end in
 * loadDone, which stops both loading indicators and shows the empty message when no shop is held.
 * A tap on a Shop starts ServiceActivity with the shop's name, its address and the shop itself.
 * The host activity must implement OnFragmentInteractionListener, which onAttach checks.
 */
package com.welromex.content.ui.delivery.deliverynow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.object.Shop;
import com.welromex.content.object.ShopResponse;
import com.welromex.content.object.Trading;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.delivery.ServiceActivity;
import com.welromex.content.ui.delivery.shopproducts.ShopProductAdapter;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Main-screen tab "DELIVERYNOW": the app's shops (getListShop, every category), pulled to
 * refresh; a tap opens what the shop delivers (ServiceActivity with service list type 2).
 */
public class DeliveryNowFragment extends Fragment implements ShopProductAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Passed to the adapter in onCreateView, and only ever cleared and refilled in place, never
     * replaced.
     */
    private final List<Trading> mShops = new ArrayList<>();
    private ShopProductAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar mProgressBar;
    private TextView mEmptyTextView;

    private OnFragmentInteractionListener mListener;

    public DeliveryNowFragment() {
        // Required empty public constructor
    }

    public static DeliveryNowFragment newInstance() {
        return new DeliveryNowFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery_now, container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mProgressBar = view.findViewById(R.id.loading_progressBar);
        mEmptyTextView = view.findViewById(R.id.empty_textView);
        mEmptyTextView.setText(NailSpaApplication.getInstance().getStringTranslated("no_data"));

        RecyclerView recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ShopProductAdapter(mShops);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The centre spinner is shown only on the first load; refreshes rely on the swipe
        // indicator instead.
        mProgressBar.setVisibility(View.VISIBLE);
        loadShops();
    }

    @Override
    public void onRefresh() {
        loadShops();
    }

    private void loadShops() {
        // The empty message is hidden while the request runs and set again by loadDone.
        mEmptyTextView.setVisibility(View.GONE);
        RetrofitAPI.getInstance(getActivity()).getListShop(APIs.getApplicationId(getActivity()), DeviceUtil.getTimeZoneID(), 0, "")
                .enqueue(new Callback<ShopResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ShopResponse> call, @NonNull Response<ShopResponse> response) {
                        // A fragment no longer attached to an activity drops the answer and leaves
                        // its views alone.
                        if (getActivity() == null) return;
                        if (response.isSuccessful() && response.body() != null && response.body().success) {
                            // Cleared only on a successful answer, so a failed refresh keeps the
                            // shops already shown; for example, ten shops on screen and a server
                            // error leave those ten in place.
                            mShops.clear();
                            // A successful answer with no shop list empties the screen and shows
                            // the empty message.
                            if (response.body().shops != null) {
                                mShops.addAll(response.body().shops);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        loadDone();
                    }

                    @Override
                    public void onFailure(@NonNull Call<ShopResponse> call, @NonNull Throwable t) {
                        if (getActivity() == null) return;
                        loadDone();
                    }
                });
    }

    private void loadDone() {
        mProgressBar.setVisibility(View.GONE);
        // Both indicators are turned off, whichever one was running.
        mSwipeRefreshLayout.setRefreshing(false);
        mEmptyTextView.setVisibility(mShops.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(Trading trading) {
        // Only Shop items open a screen, since the address is read from the Shop subclass; a tap
        // on any other item does nothing.
        if (trading instanceof Shop) {
            Intent intent = new Intent(getActivity(), ServiceActivity.class);
            // These keys match ServiceActivity's EXTRA_ constants, and the type 2 passed here
            // replaces that activity's default of 1.
            intent.putExtra("title", trading.name);
            intent.putExtra("description", ((Shop) trading).address);
            intent.putExtra("content", trading);
            intent.putExtra("service_list_type", 2);
            startActivity(intent);
        }
    }

    public void onButtonPressed(Uri uri) {
        // The host is notified only while the fragment is attached; onDetach clears the reference.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // A host that does not implement the listener fails at attach time with this
            // exception.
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
}
