/*
 * Shows a grid of shop categories held in a list shared through NailSpaApplication. onViewCreated
 * wraps that shared list in the adapter and fetches the categories only when the list is still
 * empty. The reply from getListShopCategories refills the same list object in place, and the grid
 * is then told to redraw. A tap passes the item's position to the parent CategoriesShopFragment,
 * which shows that category's shops. The host activity must implement
 * OnFragmentInteractionListener.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.adapter.ShopCategoriesAdapter;
import com.welromex.content.object.ShopCategory;
import com.welromex.content.object.ShopCategoryResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shop categories as icons, the first screen of CategoriesShopFragment. The categories are loaded
 * once into NailSpaApplication.mShopCategories; a tap shows the shops of that category through the
 * parent CategoriesShopFragment.
 */
public class ShopCategoryIconFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed does nothing while the fragment
     * is detached.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Wraps the application's shared category list, and the network callback notifies it after
     * refilling that list.
     */
    private ShopCategoriesAdapter mShopCategoriesAdapter;
    /**
     * Shown while categories are being fetched and hidden when the request succeeds or fails.
     */
    private AVLoadingIndicatorView mLoadingView;

    public ShopCategoryIconFragment() {
        // Required empty public constructor
    }

    public static ShopCategoryIconFragment newInstance() {
        return new ShopCategoryIconFragment();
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
        return inflater.inflate(R.layout.fragment_shop_category_icon, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoadingView = view.findViewById(cc.solart.turbo.R.id.loading_view);
        GridView gridView = view.findViewById(R.id.category_gridView);
        // The adapter gets the shared list itself, not a copy. Categories already loaded by an
        // earlier visit appear at once, without a request.
        mShopCategoriesAdapter = new ShopCategoriesAdapter(getActivity(), NailSpaApplication.getInstance().mShopCategories);
        gridView.setAdapter(mShopCategoriesAdapter);
        gridView.setOnItemClickListener((adapterView, v, position, id) -> {
            // Only the position is sent, so the parent must read the same shared list to find the
            // category. Under any other parent the tap does nothing.
            if (getParentFragment() instanceof CategoriesShopFragment) {
                ((CategoriesShopFragment) getParentFragment()).showShopOfCategory(position);
            }
        });
        // The request is made only while the shared list is empty. A server reply with no
        // categories therefore leads to a new request each time this view is built.
        if (NailSpaApplication.getInstance().mShopCategories.isEmpty()) {
            loadShopCategories();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void loadShopCategories() {
        mLoadingView.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(getActivity()).getListShopCategories(APIs.getApplicationId(getActivity()))
                .enqueue(new Callback<ShopCategoryResponse>() {
                    @Override
                    public void onResponse(Call<ShopCategoryResponse> call, Response<ShopCategoryResponse> response) {
                        // The spinner is hidden on any HTTP reply, including one that is rejected
                        // below.
                        if (mLoadingView != null) mLoadingView.setVisibility(View.GONE);
                        // An unsuccessful reply or a false success flag leaves the shared list and
                        // the grid as they were, with no message.
                        if (response.isSuccessful() && response.body() != null && response.body().success) {
                            // Clearing and then adding keeps the same list object, which the
                            // adapter and other screens hold. This way the contents are replaced
                            // rather than appended.
                            NailSpaApplication.getInstance().mShopCategories.clear();
                            for (ShopCategory category : response.body().data) {
                                NailSpaApplication.getInstance().mShopCategories.add(category);
                            }
                            // Without this call the grid would not redraw to show the newly added
                            // categories.
                            mShopCategoriesAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<ShopCategoryResponse> call, Throwable t) {
                        // A failure leaves the shared list empty, so the next time this view is
                        // built the fetch is tried again.
                        if (mLoadingView != null) mLoadingView.setVisibility(View.GONE);
                    }
                });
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
