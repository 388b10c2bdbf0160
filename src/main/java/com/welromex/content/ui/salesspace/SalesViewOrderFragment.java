/*
 * newInstance stores the order id in the arguments, and onCreate reads it back. onCreateView finds
 * the views and labels the total. Once the activity is created the order is fetched, and the
 * callback either fills the item list and amount or shows the status view. That view holds a retry
 * link that runs the same fetch again. The load must follow onCreateView, since it touches the
 * views found there.
 */
package com.welromex.content.ui.salesspace;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.fragment.OrderMapsFragment;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Read-only view of a table's open order (argument "order_id"): its items and total, loaded with
 * getCartDataByOrderID. A failed load shows a message with a retry link.
 */
public class SalesViewOrderFragment extends Fragment {

    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int mOrderId;

    private ListView mItemsListView;
    private TextView mAmountTextView;
    private TextView mStatusTextView;
    private TextView mRetryTextView;
    private View mStatusView;
    /**
     * Visible only while a request is pending.
     */
    private ProgressBar mProgressBar;

    private OnFragmentInteractionListener mListener;

    public static SalesViewOrderFragment newInstance(int orderId) {
        SalesViewOrderFragment fragment = new SalesViewOrderFragment();
        Bundle args = new Bundle();
        args.putInt("order_id", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOrderId = getArguments().getInt("order_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sales_view_order, container, false);
        mItemsListView = view.findViewById(R.id.items_listView);
        mAmountTextView = view.findViewById(R.id.amount_textView);
        mStatusTextView = view.findViewById(R.id.status_textView);
        mRetryTextView = view.findViewById(R.id.retry_textView);
        mStatusView = view.findViewById(R.id.status_view);
        mProgressBar = view.findViewById(R.id.progressBar);
        TextView amountLabel = view.findViewById(R.id.amount_label);
        amountLabel.setText(NailSpaApplication.getInstance().getStringTranslated("total"));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views exist by now, so the load can show the progress bar.
        getOrderData();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attach fails with an exception.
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

    /**
     * Forwards to the host only while the fragment is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private void getOrderData() {
        // Hides any earlier error, so a retry starts from the progress state.
        mStatusView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(getActivity()).getCartDataByOrderID(mOrderId).enqueue(new Callback<CartData.Cart.Response>() {
            @Override
            public void onResponse(@NonNull Call<CartData.Cart.Response> call, @NonNull Response<CartData.Cart.Response> response) {
                // The reply can arrive after the fragment has left its activity; in that case the
                // views are not updated.
                if (getActivity() == null) return;
                mProgressBar.setVisibility(View.GONE);
                // An HTTP error, an empty body, success false or no data all count as a failed
                // load.
                if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
                    CartData.Cart cart = response.body().data;
                    // With no items the list is left as it was, but the amount is still shown.
                    if (cart.items != null) {
                        mItemsListView.setAdapter(new OrderMapsFragment.ItemsAdapter(cart.items, getActivity()));
                    }
                    // The formatted amount is followed by a space and the app's currency unit.
                    mAmountTextView.setText(Utils.formatNumber(cart.amount) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
                } else {
                    getOrderDataError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CartData.Cart.Response> call, @NonNull Throwable t) {
                if (getActivity() == null) return;
                mProgressBar.setVisibility(View.GONE);
                // A network failure shows the same error state as a rejected reply.
                getOrderDataError();
            }
        });
    }

    private void getOrderDataError() {
        mStatusView.setVisibility(View.VISIBLE);
        mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("get_order_data_error"));
        mRetryTextView.setText(NailSpaApplication.getInstance().getStringTranslated("retry"));
        // The retry link restarts the whole load, which hides this status view again.
        mRetryTextView.setOnClickListener(v -> getOrderData());
    }

    /**
     * Implemented by the host activity; this fragment calls it only from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
