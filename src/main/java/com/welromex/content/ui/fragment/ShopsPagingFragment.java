/*
 * Shows the parent fragment's shop list in a RecyclerView with one or two staggered columns and
 * opens a shop's detail screen for a given position. The fragment holds no shops of its own: the
 * adapter and showShopDetail read mShopList through the host activity's mShopsListMapsFragment
 * field, which must be set before this view is created. The parent drives it through
 * notifyDataSetChanged, hideLoading and showLoadingMore, which toggle the loading indicator and
 * redraw the adapter.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.welromex.content.adapter.ShopsAdapter;
import com.welromex.content.object.Shop;
import com.welromex.content.ui.FindUsActivity;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.new2019.ShopContentActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

public class ShopsPagingFragment extends Fragment {

    /**
     * Built in onViewCreated, and the redraw methods below expect it to exist.
     */
    private ShopsAdapter mShopsAdapter;
    /**
     * Every use is guarded against null.
     */
    private AVLoadingIndicatorView mLoadingView;

    private OnFragmentInteractionListener mListener;

    public ShopsPagingFragment() {
        // Required empty public constructor
    }

    public static ShopsPagingFragment newInstance() {
        return new ShopsPagingFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity that does not implement the interface throws at once.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_paging, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No views are set up when the activity is gone or closing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Get loading view
            mLoadingView = (AVLoadingIndicatorView) view.findViewById(cc.solart.turbo.R.id.loading_view);
            RecyclerView recyclerView = view.findViewById(R.id.shops_recyclerView);
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);
            // use a staggered grid layout manager, two columns when the startup type is 2
            RecyclerView.LayoutManager layoutManager = null;
            // A shop_startup_type of 2 gives two columns, and any other value gives one.
            if (NailSpaApplication.getInstance().getCompanyProfile().shop_startup_type == 2) {
                layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            } else {
                layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            }
            recyclerView.setLayoutManager(layoutManager);
            // specify an adapter
            if (getActivity() instanceof Main2Activity) {
                // The adapter receives the parent's list and this fragment. The activity type
                // decides which field the parent reference is read from.
                mShopsAdapter = new ShopsAdapter(getActivity(), ((Main2Activity) getActivity()).mShopsListMapsFragment.mShopList, this);
            } else {
                mShopsAdapter = new ShopsAdapter(getActivity(), ((FindUsActivity) getActivity()).mShopsListMapsFragment.mShopList, this);
            }
            recyclerView.setAdapter(mShopsAdapter);
        }
    }

    /**
     * Shows the indicator, then asks the parent to append more shops. The parent's response later
     * calls notifyDataSetChanged, which hides the indicator again.
     */
    private void loadMore() {
        if (mLoadingView != null) mLoadingView.setVisibility(View.VISIBLE);
        ((Main2Activity) getActivity()).mShopsListMapsFragment.getMoreShops();
    }

    public void notifyDataSetChanged() {
        // The indicator is hidden before the adapter redraws.
        hideLoading();
        mShopsAdapter.notifyDataSetChanged();
    }

    public void hideLoading() {
        if (mLoadingView != null) mLoadingView.setVisibility(View.GONE);
    }

    /**
     * With true, the adapter is also redrawn. The parent passes true only for search loads.
     */
    public void showLoadingMore(boolean isNotifyChange) {
        if (mLoadingView != null) mLoadingView.setVisibility(View.VISIBLE);
        if (isNotifyChange) {
            mShopsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the parent's current list at click time, so the position matches what the adapter
     * shows.
     */
    public void showShopDetail(int position) {
        List<Shop> mListShops;
        if (getActivity() instanceof Main2Activity) {
            mListShops = ((Main2Activity) getActivity()).mShopsListMapsFragment.mShopList;
        } else {
            mListShops = ((FindUsActivity) getActivity()).mShopsListMapsFragment.mShopList;
        }
        // Show shop content
        if (position < mListShops.size()) {
            // Open Shop Content
            Intent mIntent = new Intent(getActivity(), ShopContentActivity.class);
            // The whole shop goes along as Gson JSON, with id, name and picture also sent as
            // separate extras.
            mIntent.putExtra(ShopContentActivity.EXTRA_SHOP_JSON, new Gson().toJson(mListShops.get(position)));
            // The logo is preferred when it is non-empty, then getPicture when it is non-null. If
            // neither applies, no picture extra is sent.
            if (mListShops.get(position).logo != null && !mListShops.get(position).logo.isEmpty()) {
                mIntent.putExtra(ShopContentActivity.SHOP_PICTURE, mListShops.get(position).logo);
            } else if (mListShops.get(position).getPicture() != null) {
                mIntent.putExtra(ShopContentActivity.SHOP_PICTURE, mListShops.get(position).getPicture());
            }
            mIntent.putExtra(ShopContentActivity.SHOP_ID, mListShops.get(position).getId());
            mIntent.putExtra(ShopContentActivity.SHOP_NAME, mListShops.get(position).getName());
            startActivity(mIntent);
        }
    }

    /**
     * Forwards to the host only while attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment no longer calls the activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
