/*
 * Shows a shop directory behind a floating search bar and swaps a list child (ShopsPagingFragment,
 * tag "list") or a map child (NavigatorFragment, tag "maps") into R.id.root_view. This fragment
 * owns mShopList, and the children reach it through the host activity's mShopsListMapsFragment
 * field, which onViewCreated sets. Shops come either from the application's cached list or from a
 * Retrofit request built from mCurrentCategoryID and mCurrentSearchString. Each shop gets a
 * distance from the GPS position and an opening status, and then the list is sorted and
 * showResultLoadMore tells the visible child to redraw. Search actions, blank searches and the
 * overflow menu all lead to getShops or to a style switch, and each switch stores the chosen style
 * in shared preferences.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.google.android.gms.maps.model.LatLng;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Shop;
import com.welromex.content.object.ShopResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.floatingsearch.BaseExampleFragment;
import com.welromex.content.ui.FindUsActivity;
import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class ShopsListMapsFragment extends BaseExampleFragment {

    /**
     * Category filter sent with every request unless the fragment was created in single-category
     * mode. It starts at 0 and is public, so it is set from outside this class.
     */
    public int mCurrentCategoryID = 0;
    /**
     * When non-empty, onStart builds the hint as the translated "search_in" text plus this name,
     * otherwise the plain "search" text.
     */
    public String mCategoryName = "";
    /**
     * This class only clears and refills the list in place and never replaces it once
     * onViewCreated has created it, so children that read it through the activity keep seeing the
     * same instance.
     */
    public List<Shop> mShopList;
    /**
     * When true, the next onStart clears the search text and resets the menu, then lowers the
     * flag. It does not reload the shops.
     */
    public boolean isRestartSearch = false;

    // Show start type
    public static final String SHOW_START_TYPE = "shop_startup_type";
    // Voice Recognition Intent
    public final static int VOICE_RECOGNITION_REQUEST_CODE = 1234;
    // Saved current search string for search
    private String mCurrentSearchString = "";
    // Saved total item for check
    public int mTotalItem = -1;
    /**
     * Holds TAG_LIST or TAG_MAPS. getShops, queryServicesList, closeSearch and showResultLoadMore
     * compare it case-insensitively to pick the child or menu. It reads "list" until
     * showShopByMaps first runs.
     */
    public String mCurrentShowStyle = "list";
    /**
     * Found in onViewCreated. closeSearch is the only method here that checks it for null before
     * use.
     */
    private FloatingSearchView mSearchView;
    // Show in text search bar if it Single Category
    private boolean isSingleCategory = false;

    /**
     * When true and mShopList already holds shops, onViewCreated keeps those shops and does no
     * reload.
     */
    public boolean isLazyLoad = false;

    //list shop - maps shop
    public static final String TAG_LIST = "list";
    /**
     * Each tag does three jobs: it is the child fragment tag, the back stack name and the value
     * stored in mCurrentShowStyle.
     */
    public static final String TAG_MAPS = "maps";
    /**
     * Argument key. When it is true, getShops calls the getListShop overload that takes no
     * category ID.
     */
    private static final String ARGS_SINGLE = "single_category";

    /**
     * The host activity, set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    public ShopsListMapsFragment() {
        // Required empty public constructor
    }

    /**
     * The flag travels in the arguments bundle and onCreate reads it back.
     */
    public static ShopsListMapsFragment newInstance(boolean mSingleCategory) {
        Bundle args = new Bundle();
        args.putBoolean(ARGS_SINGLE, mSingleCategory);
        ShopsListMapsFragment fragment = new ShopsListMapsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This version sets no arguments, so isSingleCategory stays false.
     */
    public static ShopsListMapsFragment newInstance() {
        return new ShopsListMapsFragment();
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
        // Arguments are null when the no-argument newInstance was used.
        if (getArguments() != null) {
            isSingleCategory = getArguments().getBoolean(ARGS_SINGLE, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_list_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSearchView = view.findViewById(R.id.floating_search_view);
        // Cleared on every view creation, so a recreated view starts unfiltered, and the show
        // methods below then inflate the menu without a clear action.
        mCurrentSearchString = "";
        //set setup search bar
        setupSearchBar();
        // Get shoplist if needed
        if (mShopList == null) {
            // The list lives on the fragment instance, not the view, so shops loaded earlier
            // survive view recreation and the lazy-load check can reuse them.
            mShopList = new ArrayList<>();
        }
        // Refresh if isLazyLoad = false or Shop list is empty
        if (!isLazyLoad || mShopList.isEmpty()) {
            //check list shop exists or must be reloaded
            if (NailSpaApplication.getInstance().getShops().isEmpty() ||
                    NailSpaApplication.getInstance().getCompanyProfile().enable_category == 1) {
                // Taken when the application cache is empty or the profile's enable_category is 1.
                // It is a renewing load with no search progress shown.
                getShops(true, false);
            } else {
                // The straight-line distance is multiplied by this factor, for example 10 becomes
                // 11.2.
                float mCoefficient = 1.12F;
                // add distance for Shop list
                GPSTracker mGPSTracker = new GPSTracker(getActivity());
                // Read once, and the same position is used for every shop in the loop.
                LatLng currentLatLng = mGPSTracker.getPosition();
                // Get opening status
                Calendar today = Calendar.getInstance();
                // Clearing before copying keeps repeated view creation from duplicating the cached
                // shops.
                mShopList.clear();
                for (Shop mShop : NailSpaApplication.getInstance().getShops()) {
                    float mDistance;
                    // A distance of -1 marks a shop that has not been measured. Shops that already
                    // have a distance keep it, even if the device has moved since.
                    if (mShop.getDistance() == -1) {
                        mDistance = Utils.calculateDistance(currentLatLng, mShop.getLatLng()) * mCoefficient;
                        mShop.setDistance(mDistance);
                    }
                    // check shop is opening or not
                    mShop.getStatus(today, false);
                    // The cached Shop objects themselves are added, so the distance and status set
                    // here stay on the application's copies too.
                    mShopList.add(mShop);
                }
                // sort by order position, it try order by distance range
                Collections.sort(mShopList);
                // show result
                showResultLoadMore();
            }
        }
        // set reference of shop Prepare for the shop detail
        if (getActivity() instanceof Main2Activity) {
            ((Main2Activity) getActivity()).mShopsListMapsFragment = this;
        } else {
            ((FindUsActivity) getActivity()).mShopsListMapsFragment = this;
        }
        // show maps or list
        if (NailSpaApplication.getInstance().isShopMapsFirst) {
            // This must run after the activity reference above is set, because the list child's
            // onViewCreated reads mShopList through that reference. isShopMapsFirst is
            // application-wide, so the style last chosen is the one shown next time.
            showShopByMaps();
        } else {
            showShopByList();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        String mStringSearchIn;
        if (!mCategoryName.isEmpty()) {
            mStringSearchIn = NailSpaApplication.getInstance().getStringTranslated("search_in") + " " + mCategoryName;
        } else {
            mStringSearchIn = NailSpaApplication.getInstance().getStringTranslated("search");
        }
        // Set in onStart rather than onViewCreated, so a category name assigned while the fragment
        // was stopped shows up when it returns.
        mSearchView.setSearchHint(mStringSearchIn);
        // Refresh
        if (isRestartSearch) {
            // Only resets the text and menu. The shops shown stay as they were.
            closeSearch();
            isRestartSearch = false;
        }
    }

    // show shop by list
    private void showShopByList() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Reuses a child already registered under the tag. For a reused child, the indicator is
        // hidden if shops are present and shown without a redraw if the list is empty.
        ShopsPagingFragment mFragment = (ShopsPagingFragment) getChildFragmentManager().findFragmentByTag(TAG_LIST);
        if (mFragment == null) {
            mFragment = ShopsPagingFragment.newInstance();
        } else {
            if (!mShopList.isEmpty()) {
                mFragment.hideLoading();
            } else {
                mFragment.showLoadingMore(false);
            }

        }
        // Each switch adds a back stack entry named after the style.
        transaction.replace(R.id.root_view, mFragment, TAG_LIST);
        transaction.addToBackStack(TAG_LIST);
        transaction.commit();
        // Runs the transaction at once, so a later findFragmentByTag in getShops or
        // showResultLoadMore finds the child just added.
        getChildFragmentManager().executePendingTransactions();
        mCurrentShowStyle = TAG_LIST;
        // An active search gets the menu variant that includes the clear action.
        if (mCurrentSearchString.isEmpty()) {
            mSearchView.inflateOverflowMenu(R.menu.menu_search_list_view);
        } else {
            mSearchView.inflateOverflowMenu(R.menu.menu_search_clear_list_view);
        }
        // Save current Style
        NailSpaApplication.getInstance().isShopMapsFirst = false;
        // Stores the profile's shop_startup_type unless it is 1, which is stored as 0. For
        // example, profile 2 stores 2 and profile 1 stores 0, while showShopByMaps always stores
        // 1.
        if (NailSpaApplication.getInstance().getCompanyProfile().shop_startup_type != 1) {
            Utils.getSharedPreferences(getActivity()).edit().putInt(SHOW_START_TYPE,
                    NailSpaApplication.getInstance().getCompanyProfile().shop_startup_type).apply();
        } else {
            Utils.getSharedPreferences(getActivity()).edit().putInt(SHOW_START_TYPE, 0).apply();
        }
    }

    // Show shop by maps
    private void showShopByMaps() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Unlike the list path, a reused map child gets no loading-indicator update here.
        Fragment mFragment = getChildFragmentManager().findFragmentByTag(TAG_MAPS);
        if (mFragment == null) {
            mFragment = NavigatorFragment.newInstance();
        }
        transaction.replace(R.id.root_view, mFragment, TAG_MAPS);
        transaction.addToBackStack(TAG_MAPS);
        transaction.commit();
        getChildFragmentManager().executePendingTransactions();
        mCurrentShowStyle = TAG_MAPS;
        if (mCurrentSearchString.isEmpty()) {
            mSearchView.inflateOverflowMenu(R.menu.menu_search_map_view);
        } else {
            mSearchView.inflateOverflowMenu(R.menu.menu_search_clear_map_view);
        }
        // Save current Style
        NailSpaApplication.getInstance().isShopMapsFirst = true;
        Utils.getSharedPreferences(getActivity()).edit().putInt(SHOW_START_TYPE, 1).apply();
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
        mListener = null;
    }

    @Override
    public boolean onActivityBackPress() {
        //if mSearchView.setSearchFocused(false) causes the focused search
        //to close, then we don't want to close the activity. if mSearchView.setSearchFocused(false)
        //returns false, we know that the search was already closed so the call didn't change the focus
        //state and it makes sense to call supper onBackPressed() and close the activity
        return mSearchView.setSearchFocused(false);
    }

    private void setupSearchBar() {
        // Suggestion clicks are ignored, and only submitted text acts.
        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {

            }

            @Override
            public void onSearchAction(String searchText) {
                // Text is trimmed before use, and a blank submission clears the search. For
                // example, "  " runs clearSearch, which reloads the unfiltered list.
                if (!searchText.trim().isEmpty()) {
                    queryServicesList(searchText.trim());
                } else {
                    clearSearch();
                }
            }
        });
        // Menu items either clear the search, switch the style or start voice input. Any other
        // item id is ignored.
        mSearchView.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_clear_search:
                    // Clear search
                    clearSearch();
                    break;
                case R.id.action_list:
                    // Change view style
                    showShopByList();
                    break;
                case R.id.action_maps:
                    // Change view style
                    showShopByMaps();
                    break;
                case R.id.action_voice_rec:
                    // Fire an intent to start the speech recognition activity.
                    startVoiceRecognitionActivity();
                    break;
            }
        });
    }

    /**
     * Fire an intent to start the speech recognition activity.
     */
    public void startVoiceRecognitionActivity() {
        // Fire an intent to start the voice recognition activity.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Free-form language model, with the prompt taken from the translated "voice_search"
        // string.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, NailSpaApplication.getInstance().getStringTranslated("voice_search"));
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with code 1234.
        startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
    }

    /**
     * Handle the results from the voice recognition activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recognition results are ordered by confidence, and only the first one is placed in the
        // search bar.
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == android.app.Activity.RESULT_OK) {
            // Populate the wordsList with the String values the recognition engine thought it heard
            ArrayList<String> matches = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            //set recognize
            mSearchView.setSearchText(matches.get(0).toString());
        }
    }

    private void queryServicesList(String query) {
        // Save current search string
        mCurrentSearchString = query;
        // Change menu
        if (mCurrentShowStyle.equalsIgnoreCase(TAG_LIST)) {
            // The menu gains a clear action while a query is active.
            mSearchView.inflateOverflowMenu(R.menu.menu_search_clear_list_view);
        } else {
            mSearchView.inflateOverflowMenu(R.menu.menu_search_clear_map_view);
        }
        // A renewing search load: the results replace the list, and the bar shows progress until a
        // response or failure.
        getShops(true, true);
    }

    /**
     * Resets the search state without fetching. clearSearch pairs it with a reload.
     */
    public void closeSearch() {
        mCurrentSearchString = "";
        if (mSearchView != null) {
            mSearchView.setSearchText("");
            // Change menu
            if (mCurrentShowStyle.equalsIgnoreCase(TAG_LIST)) {
                mSearchView.inflateOverflowMenu(R.menu.menu_search_list_view);
            } else {
                mSearchView.inflateOverflowMenu(R.menu.menu_search_map_view);
            }
        }
    }

    // Clear search
    private void clearSearch() {
        closeSearch();
        // The string is already empty at this point, so the reload is unfiltered.
        getShops(true, false);
    }

    // Get more shops call from child fragment
    public void getMoreShops() {
        // Does not renew, so the response is appended to mShopList and mTotalItem keeps its first
        // value.
        getShops(false, false);
    }

    /**
     * isRenew resets mTotalItem before the request and empties the list when its answer arrives.
     * isSearch shows the search bar's progress and hides it again after a response.
     */
    private void getShops(boolean isRenew, boolean isSearch) {
        // -1 means the total is not known yet, and the first successful response fills it in.
        if (isRenew) {
            mTotalItem = -1;
        }
        if (isSearch) {
            mSearchView.showProgress();
        }
        // Shows the loading indicator on whichever child is current. The list child also redraws,
        // but only for searches.
        if (mCurrentShowStyle.equalsIgnoreCase(TAG_LIST)) {
            ShopsPagingFragment mListFragment = (ShopsPagingFragment)
                    getChildFragmentManager().findFragmentByTag(TAG_LIST);
            if (mListFragment != null) mListFragment.showLoadingMore(isSearch);
        } else {
            NavigatorFragment mMapsFragment = (NavigatorFragment) getChildFragmentManager()
                    .findFragmentByTag(TAG_MAPS);
            if (mMapsFragment != null) mMapsFragment.showLoadingMore();
        }

        // Get current location for distance calculator
        GPSTracker mGPSTracker = new GPSTracker(getActivity());
        // Captured before the request as a final local, so the callback computes distances from
        // this position.
        final LatLng currentLatLng = mGPSTracker.getPosition();

        Call<ShopResponse> mCall;
        // In single-category mode no category ID is sent. Both forms pass the application id, the
        // device time zone and the current search string.
        if (isSingleCategory) {
            mCall = RetrofitAPI.getInstance(getActivity()).getListShop(APIs.getApplicationId
                    (getActivity()), DeviceUtil.getTimeZoneID(), mCurrentSearchString);
        } else {
            mCall = RetrofitAPI.getInstance(getActivity()).getListShop(APIs.getApplicationId
                    (getActivity()), DeviceUtil.getTimeZoneID(), mCurrentCategoryID, mCurrentSearchString);
        }

        // Asynchronous. On Android, Retrofit delivers these callbacks on the main thread, so the
        // list and views can be touched directly.
        mCall.enqueue(new Callback<ShopResponse>() {
            @Override
            public void onResponse(Call<ShopResponse> call, Response<ShopResponse> response) {
                // For renewing loads the list is emptied only when an answer arrives, so old shops
                // stay visible while loading. An HTTP error still empties it, while onFailure
                // never does.
                if (isRenew) mShopList.clear();
                float mCoefficient = 1.12F;
                if (response.isSuccessful()) {
                    ShopResponse mShopResponse = response.body();
                    // If the server reports no success, no shops are added, but the children still
                    // redraw below.
                    if (mShopResponse.success) {

                        // Get opening status
                        Calendar today = Calendar.getInstance();
                        for (Shop mShop : mShopResponse.shops) {
                            float distance;
                            // Same rule as the cached path: only shops with a distance of -1 are
                            // measured, scaled by the factor.
                            if (mShop.getDistance() == -1) {
                                distance = Utils.calculateDistance(currentLatLng, mShop.getLatLng()) * mCoefficient;
                                mShop.setDistance(distance);
                            }
                            // check shop is opening or not
                            mShop.getStatus(today, false);
                            mShopList.add(mShop);
                        }
                        // sort by order position, it try order by distance range
                        Collections.sort(mShopList);
                        // get total page if needed
                        if (mTotalItem == -1) {
                            // For example, if the first response holds 20 shops, mTotalItem
                            // becomes 20, and later appends leave it at 20.
                            mTotalItem = mShopResponse.shops.size();
                        }

                        // show result
                        showResultLoadMore();
                    } else {
                        showResultLoadMore();
                    }
                } else {
                    showResultLoadMore();
                }
                // Progress is hidden after any response, successful or not.
                if (isSearch) {
                    mSearchView.hideProgress();
                }
            }

            @Override
            public void onFailure(Call<ShopResponse> call, Throwable t) {
                // String.valueOf turns a null message into the text "null" for the log.
                Log.e("onFailure", String.valueOf(t.getMessage()));
                // The redraw still runs so the children hide their loading indicators.
                showResultLoadMore();
                if (isSearch) {
                    mSearchView.hideProgress();
                }
            }
        });
    }

    private void showResultLoadMore() {
        // Skipped when the response arrives after the fragment has left its activity or the
        // activity is closing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Only the child for the current style is notified. The other child redraws from the
            // shared list when it is shown again.
            if (mCurrentShowStyle.equalsIgnoreCase(TAG_LIST)) {
                ShopsPagingFragment mListFragment = (ShopsPagingFragment) getChildFragmentManager().findFragmentByTag(TAG_LIST);
                if (mListFragment != null) mListFragment.notifyDataSetChanged();
            } else {
                NavigatorFragment mNavigatorFragment = (NavigatorFragment) getChildFragmentManager()
                        .findFragmentByTag(TAG_MAPS);
                if (mNavigatorFragment != null) mNavigatorFragment.notifyDataSetChanged();
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the Uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
