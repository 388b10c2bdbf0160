/*
 * Shows the shops held in NailSpaApplication as a list and asks the server for them only when that
 * list is empty. onViewCreated gives a FindUsAdapter that application list. loadShops clears and
 * refills the same list object in place, then calls notifyDataSetChanged so the rows refresh. A
 * fetched shop with no distance gets one from the device position, and getStatus is called with
 * the current time before the shop is added. A row tap reads the shop at that position from the
 * same list and sends it to ShopContentActivity as JSON, with its picture, id and name as separate
 * extras.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.FindUsAdapter;
import com.welromex.content.object.Shop;
import com.welromex.content.object.ShopResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.new2019.ShopContentActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The company's shops as a plain list (status, name, address, distance). The shops are loaded
 * once into NailSpaApplication.getShops(); a tap opens the shop content screen.
 */
public class ShopsFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    private FindUsAdapter mFindUsAdapter;
    private AVLoadingIndicatorView mLoadingView;

    public ShopsFragment() {
        // Required empty public constructor
    }

    public static ShopsFragment newInstance() {
        return new ShopsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener. Any other context throws
        // here, so a wrong host fails on attach instead of on first use.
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
        return inflater.inflate(R.layout.fragment_shops, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The indicator id comes from the cc.solart.turbo R class, so fragment_shops must contain
        // a view with that id or setVisibility later fails on null.
        mLoadingView = view.findViewById(cc.solart.turbo.R.id.loading_view);
        ListView listView = view.findViewById(R.id.shops_listView);
        // The adapter is handed the application's list itself, and loadShops later refills that
        // list and notifies this adapter.
        mFindUsAdapter = new FindUsAdapter(getActivity(), NailSpaApplication.getInstance().getShops());
        listView.setAdapter(mFindUsAdapter);
        listView.setOnItemClickListener((adapterView, v, position, id) -> showShopDetail(position));
        // Shops already loaded earlier in the process are reused as they are. Only an empty list
        // triggers a request.
        if (NailSpaApplication.getInstance().getShops().isEmpty()) {
            loadShops();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void loadShops() {
        mLoadingView.setVisibility(View.VISIBLE);
        // The position is read once, before the request, so distances reflect where the device was
        // when loading started, not when the reply arrived.
        final LatLng currentPosition = new GPSTracker(getActivity()).getPosition();
        RetrofitAPI.getInstance(getActivity()).getListShop(APIs.getApplicationId(getActivity()), DeviceUtil.getTimeZoneID())
                .enqueue(new Callback<ShopResponse>() {
                    @Override
                    public void onResponse(Call<ShopResponse> call, Response<ShopResponse> response) {
                        // The indicator is hidden on every reply, including HTTP errors and
                        // replies whose success flag is false.
                        if (mLoadingView != null) mLoadingView.setVisibility(View.GONE);
                        // Only an HTTP success whose body is present and flags success replaces
                        // the list. Anything else leaves it unchanged, which on a first load means
                        // empty.
                        if (response.isSuccessful() && response.body() != null && response.body().success) {
                            Calendar today = Calendar.getInstance();
                            List<Shop> shops = NailSpaApplication.getInstance().getShops();
                            // Clearing before adding keeps a repeated load from listing each shop
                            // twice.
                            shops.clear();
                            for (Shop shop : response.body().shops) {
                                // The server sends -1 when it has no distance for a shop. For
                                // example, a shop arriving with -1 gets Utils.calculateDistance
                                // from currentPosition to its LatLng, while any other value is
                                // kept.
                                if (shop.getDistance() == -1) {
                                    shop.setDistance(Utils.calculateDistance(currentPosition, shop.getLatLng()));
                                }
                                shop.getStatus(today, false);
                                shops.add(shop);
                            }
                            mFindUsAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<ShopResponse> call, Throwable t) {
                        if (mLoadingView != null) mLoadingView.setVisibility(View.GONE);
                    }
                });
    }

    private void showShopDetail(int position) {
        List<Shop> shops = NailSpaApplication.getInstance().getShops();
        // A position at or beyond the list size is ignored instead of throwing.
        if (position < shops.size()) {
            Shop shop = shops.get(position);
            Intent intent = new Intent(getActivity(), ShopContentActivity.class);
            intent.putExtra(ShopContentActivity.EXTRA_SHOP_JSON, new Gson().toJson(shop));
            // The picture extra is the logo when it is non-empty, otherwise getPicture when
            // non-null. With neither, SHOP_PICTURE is left out of the intent.
            if (shop.logo != null && !shop.logo.isEmpty()) {
                intent.putExtra(ShopContentActivity.SHOP_PICTURE, shop.logo);
            } else if (shop.getPicture() != null) {
                intent.putExtra(ShopContentActivity.SHOP_PICTURE, shop.getPicture());
            }
            intent.putExtra(ShopContentActivity.SHOP_ID, shop.getId());
            intent.putExtra(ShopContentActivity.SHOP_NAME, shop.getName());
            startActivity(intent);
        }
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
