/*
 * Hosts a child area that switches between a shop-category icon screen and a shops list-and-map
 * screen, recording which one is up in mCurrentShowStyle. onViewCreated registers the fragment
 * with Main2Activity and shows the categories the first time. showShopOfCategory fetches the
 * chosen category's shops, hands them to ShopsListMapsFragment, and only then replaces the screen,
 * so the list opens already filled. A progress dialog appears only if the request takes longer
 * than half a second. The host must implement OnFragmentInteractionListener and be a
 * Main2Activity.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.gms.maps.model.LatLng;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Shop;
import com.welromex.content.object.ShopResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoriesShopFragment extends Fragment {
    /**
     * Used as the child fragment tag, the back stack name and the mCurrentShowStyle value.
     */
    public static final String TAG_CATEGORIES = "fm_categories_shop";
    public static final String TAG_SHOP="fm_shops";
    private ACProgressFlower mACProgressFlower;
    private OnFragmentInteractionListener mListener;
    /**
     * Null until the first showCategories, then TAG_CATEGORIES or TAG_SHOP; it stays on the
     * fragment instance when only the view is recreated.
     */
    public String mCurrentShowStyle;

    public CategoriesShopFragment() {
        // Required empty public constructor
    }

    public static CategoriesShopFragment newInstance() {
        CategoriesShopFragment fragment = new CategoriesShopFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_categories_shop, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((Main2Activity) getActivity()).mCategoriesShopFragment = this;
        // The null check stops a recreated view from pushing the categories screen again; the
        // registration above is what lets the activity reach this fragment.
        if (mCurrentShowStyle == null) {
            showCategories(true);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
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
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void showCategories(boolean addToBackStack) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only the animations depend on the flag; the transaction is added to the back stack in
        // both cases.
        if (addToBackStack) {
            transaction.setCustomAnimations(com.welromex.saigontaste.R.anim.enter_from_left, com.welromex.saigontaste.R.anim.exit_to_right, com.welromex.saigontaste.R.anim.enter_from_right, com.welromex.saigontaste.R.anim.exit_to_left);
        }

        // Reuses the categories fragment already held by the child manager so its state is kept; a
        // new one is made only when none exists.
        Fragment shopCategoryIconFragment = fragmentManager.findFragmentByTag(TAG_CATEGORIES);

        if (shopCategoryIconFragment == null) {
            shopCategoryIconFragment = ShopCategoryIconFragment.newInstance();
        }

        transaction.replace(R.id.root_view, shopCategoryIconFragment, TAG_CATEGORIES);
        transaction.addToBackStack(TAG_CATEGORIES);
        transaction.commit();
        // Runs the replace immediately, so the categories screen is in place when this method
        // returns.
        getChildFragmentManager().executePendingTransactions();

        mCurrentShowStyle = TAG_CATEGORIES;
    }

    /**
     * True from the start of a shops request until its callback runs; it blocks repeated taps and
     * tells the delayed task whether to show the progress dialog.
     */
    private boolean isShopsLoading = false;
    /*
     * Show shops of a category.
     */
    public void showShopOfCategory(int positionInListCategories) {
        // Only switch when the shops aren't already shown or loading.
        if (!mCurrentShowStyle.equalsIgnoreCase(TAG_SHOP) && !isShopsLoading) {
            // Set before the request so a second call while loading is ignored; showCategories
            // must have run first, since mCurrentShowStyle is dereferenced above.
            isShopsLoading = true;

            final FragmentManager fragmentManager = getChildFragmentManager();
            // The transaction is begun now but committed inside the callback, so the screen
            // switches only after a response or failure.
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(com.welromex.saigontaste.R.anim.enter_from_right, com.welromex.saigontaste.R.anim.exit_to_left,
                    com.welromex.saigontaste.R.anim.enter_from_left, com.welromex.saigontaste.R.anim.exit_to_right);

            ShopsListMapsFragment fragment = (ShopsListMapsFragment) fragmentManager.findFragmentByTag(TAG_SHOP);

            if (fragment == null) {
                fragment = ShopsListMapsFragment.newInstance();
            }

            final ShopsListMapsFragment shopsListMapsFragment = fragment;
            // positionInListCategories indexes NailSpaApplication.mShopCategories, so it must be
            // in range for that list.
            shopsListMapsFragment.mCurrentCategoryID = NailSpaApplication.getInstance().mShopCategories.get(positionInListCategories).id;
            shopsListMapsFragment.mCategoryName = NailSpaApplication.getInstance().mShopCategories.get(positionInListCategories).name;
            shopsListMapsFragment.isRestartSearch = true;

            // The device position is read once, before the request, and used for every shop that
            // lacks a distance.
            final LatLng currentPosition = new GPSTracker(getActivity()).getPosition();
            // Get list shops.
            RetrofitAPI.getInstance(getActivity()).getListShop(APIs.getApplicationId(getActivity()),
                    DeviceUtil.getTimeZoneID(), NailSpaApplication.getInstance().mShopCategories.get(positionInListCategories).id, "")
                    .enqueue(new Callback<ShopResponse>() {
                        @Override
                        public void onResponse(Call<ShopResponse> call, Response<ShopResponse> response) {
                            // Without an activity the fragment is detached, so the callback stops
                            // before touching the dialog or the transaction.
                            if (getActivity() == null) return;
                            isShopsLoading = false;
                            if (response.isSuccessful() && response.body().success) {
                                Calendar today = Calendar.getInstance();
                                int total_item = 0;
                                List<Shop> shopList = new ArrayList<>();
                                for (Shop shop : response.body().shops) {
                                    // -1 marks a shop without a distance; only those get one
                                    // computed from the device position and the shop's
                                    // coordinates.
                                    if (shop.getDistance() == -1) {
                                        shop.setDistance(Utils.calculateDistance(currentPosition, shop.getLatLng()));
                                    }

                                    // Update shop's status.
                                    shop.getStatus(today, false);

                                    shopList.add(shop);

                                    // Counts every shop received, so mTotalItem ends equal to
                                    // shopList.size().
                                    total_item++;
                                }
                                // isLazyLoad is true only after a successful response; otherwise
                                // mShopList and mTotalItem are not set here, and the fragment
                                // keeps whatever it held.
                                shopsListMapsFragment.isLazyLoad = true;
                                shopsListMapsFragment.mShopList = shopList;
                                shopsListMapsFragment.mTotalItem = total_item;
                            } else {
                                shopsListMapsFragment.isLazyLoad = false;
                            }
                            dismissProgressDialog();
                            transaction.replace(R.id.root_view, shopsListMapsFragment, TAG_SHOP);
                            transaction.addToBackStack(TAG_SHOP);
                            // Allowing state loss lets the switch go through even if the activity
                            // saved its state while the request ran, at the cost of the change not
                            // being restored.
                            transaction.commitAllowingStateLoss();
                        }

                        @Override
                        public void onFailure(Call<ShopResponse> call, Throwable t) {
                            // Same detached check as the success path.
                            if (getActivity() == null) return;
                            isShopsLoading = false;
                            shopsListMapsFragment.isLazyLoad = false;
                            dismissProgressDialog();
                            transaction.replace(R.id.root_view, shopsListMapsFragment, TAG_SHOP);
                            transaction.addToBackStack(TAG_SHOP);
                            transaction.commitAllowingStateLoss();
                        }
                    });
            // If the request doesn't return the result after 500 millisecond then show
            // ProgressBar and continue wait for the request's result.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // show progress dialog while the request is still running
                    if (isShopsLoading && getActivity() != null) showProgressDialog();
                }
            },500);

            // Set right away rather than in the callback, so a call before the response is also
            // blocked by the style check.
            mCurrentShowStyle = TAG_SHOP;
        }
    }

    public void showProgressDialog() {
        // Callers must have an activity; the delayed task checks for one and both callbacks return
        // early without it.
        if (!getActivity().isFinishing()) {
            // Built once and reused; setCancelable(false) keeps the user from dismissing it with
            // back while shops load.
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();
                mACProgressFlower.setCancelable(false);
            }
            if (!mACProgressFlower.isShowing()) mACProgressFlower.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was built, as when the response arrives within 500 ms.
        if (!getActivity().isFinishing() && mACProgressFlower != null) mACProgressFlower.dismiss();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
