/*
 * Builds a home screen with three lists: recommended shops, nearby shops and popular searched
 * products. The lists come from newInstance, and the screen also has a city picker button and
 * tiles that open other screens. The chosen city id is kept in default shared preferences under
 * one key. onCreateView and the city-list download both match that id against shopCityList and
 * pass the hit to setCityName. When the view is created, getCurrentLocation tries GPS with delayed
 * retries, then reverse geocodes the fix or falls back to a server address lookup.
 * compareLocationSelected then offers to switch city when the detected place names a different
 * listed city.
 */
package com.welromex.content.ui.saigontaste.newui.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.AddressJson;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.saigontaste.newui.common.dataremote.remotemodel.ShopCityList;
import com.welromex.content.ui.saigontaste.newui.common.model.SaigonTasteShop;
import com.welromex.content.ui.saigontaste.newui.common.model.SearchingProduct;
import com.welromex.content.ui.saigontaste.newui.common.model.ShopCity;
import com.welromex.content.ui.saigontaste.newui.giftncoffee.SaigonTasteGiftCoffeeActivity;
import com.welromex.content.ui.saigontaste.newui.productdetail.SaigonTasteProductDetailActivity;
import com.welromex.content.ui.saigontaste.newui.search.SaigonTasteSearchActivity;
import com.welromex.content.ui.saigontaste.newui.shop.SaigonTasteShopListActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for its own views and for the product adapter; shop rows use
 * separate listeners set in onCreateView.
 */
public class SaigonTasteHomeFragment extends Fragment implements View.OnClickListener, SaigonTasteHomeShopAdapter.OnItemClickListener, SearchingProductAdapter.OnItemClickListener {

    /**
     * Host callback, set in onAttach only when the host implements OnFragmentInteractionListener
     * and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    private TextView tvWelcome;
    private TextView tvSlogan;
    private Button bSearch;
    private Button bPlace;
    private TextView tvRecommendation;
    private TextView titleRecommendation;
    private TextView tvNearbyPlaces;
    private TextView tvTitleNearbyPlaces;
    private TextView tvShopping;
    private TextView titlePopularSearchingProducts;
    private TextView tvRecommendSeeMore;
    private TextView tvNearBySeeMore;
    private TextView tvShopSeeMore;
    private TextView seeMoreRecommendTextView;
    private TextView seeMoreNearbyTextView;
    private TextView seeMoreSearchTextView;

    private ImageView logoSaleNotify;

    private View vRecommendation;
    private View vNearbyPlace;
    private View vGiftCoffee;
    private View vRecommendations;
    private View vNearbyPlaces;
    private View vPopularSearchingProducts;

    private RecyclerView rvRecommendation;
    private RecyclerView rvNearbyPlace;
    private RecyclerView rvPopularSearchingProduct;

    private SaigonTasteHomeShopAdapter recommendationShopAdapter;
    private SaigonTasteHomeShopAdapter nearbyPlaceAdapter;
    private SearchingProductAdapter searchingProductAdapter;

    /**
     * Lists shown by the three sections; newInstance replaces them with the caller's own list
     * objects, and onCreateView swaps in empty lists for null ones.
     */
    private List<SaigonTasteShop> recommendationShopList = new ArrayList<>();
    private List<SaigonTasteShop> nearbyPlaceList = new ArrayList<>();
    private List<SearchingProduct> searchingProductList = new ArrayList<>();

    /**
     * Cities that have shops; null or empty means not yet loaded, which makes onResume request
     * them from the server.
     */
    private List<ShopCity> shopCityList = null;

    /**
     * Counts GPS attempts made by getCurrentLocation; nothing resets it, so one fragment instance
     * gets at most three GPS tries before the server lookup.
     */
    private int mTryGetLocation = 0;

    /**
     * Last position read from GPSTracker; the nearby adapter receives whatever value it holds when
     * that adapter is built.
     */
    private LatLng mCurrentLatLng;

    /**
     * City currently chosen; starts as a blank ShopCity and is replaced only by setCityName.
     */
    private ShopCity mShopCitySelected = new ShopCity();

    /**
     * Creates the fragment with preloaded data. A null city list becomes an empty one, which keeps
     * the city button hidden in onCreateView and makes onResume fetch the list.
     */
    public static SaigonTasteHomeFragment newInstance(List<SaigonTasteShop> recommendationShopList, List<SaigonTasteShop> nearbyPlaceList, List<SearchingProduct> searchingProductList, List<ShopCity> shopCityList) {
        SaigonTasteHomeFragment fragment = new SaigonTasteHomeFragment();
        fragment.recommendationShopList = recommendationShopList;
        fragment.nearbyPlaceList = nearbyPlaceList;
        fragment.searchingProductList = searchingProductList;
        if (shopCityList == null) {
            shopCityList = new ArrayList<>();
        }
        fragment.shopCityList = shopCityList;
        return fragment;
    }

    public SaigonTasteHomeFragment() {
        // Required empty public constructor
    }


    /**
     * Binds views, starts location detection, builds the three adapters and restores the saved
     * city. getCurrentLocation runs before the adapters are built so the nearby adapter receives
     * the position it read; positions found by later retries only update the field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_saigon_taste_home, container, false);

        tvWelcome = (TextView) view.findViewById(R.id.tv_welcome);
        tvSlogan = (TextView) view.findViewById(R.id.tv_slogan);
        bSearch = (Button) view.findViewById(R.id.b_search);
        bPlace = (Button) view.findViewById(R.id.b_place);
        tvRecommendation = (TextView) view.findViewById(R.id.id_tv_recommendation);
        titleRecommendation = (TextView) view.findViewById(R.id.tv_title_recommendation);
        tvNearbyPlaces = (TextView) view.findViewById(R.id.id_tv_nearby_places);
        tvTitleNearbyPlaces = (TextView) view.findViewById(R.id.tv_title_nearby_places);
        tvShopping = (TextView) view.findViewById(R.id.id_tv_shopping);
        titlePopularSearchingProducts = (TextView) view.findViewById(R.id.tv_title_popular_searching_products);
        tvRecommendSeeMore = (TextView) view.findViewById(R.id.recommend_see_more_tv);
        tvNearBySeeMore = (TextView) view.findViewById(R.id.nearby_see_more_tv);
        tvShopSeeMore = (TextView) view.findViewById(R.id.search_see_more_tv);

        vRecommendation = view.findViewById(R.id.v_recommendation);
        vNearbyPlace = view.findViewById(R.id.v_nearby_place);
        vGiftCoffee = view.findViewById(R.id.v_gift_coffee);
        vRecommendations = view.findViewById(R.id.v_recommendations);
        vNearbyPlaces = view.findViewById(R.id.v_nearby_places);
        vPopularSearchingProducts = view.findViewById(R.id.v_popular_searching_products);

        rvRecommendation = (RecyclerView) view.findViewById(R.id.rv_recommendation);
        rvNearbyPlace = (RecyclerView) view.findViewById(R.id.rv_nearby_place);
        rvPopularSearchingProduct = (RecyclerView) view.findViewById(R.id.rv_popular_searching_product);

        getCurrentLocation();

        seeMoreRecommendTextView = view.findViewById(R.id.recommend_see_more_tv);
        seeMoreNearbyTextView = view.findViewById(R.id.nearby_see_more_tv);
        seeMoreSearchTextView = view.findViewById(R.id.search_see_more_tv);
        logoSaleNotify = view.findViewById(R.id.id_logo_sale_notify);

        seeMoreRecommendTextView.setOnClickListener(this);
        seeMoreNearbyTextView.setOnClickListener(this);
        seeMoreSearchTextView.setOnClickListener(this);

        logoSaleNotify.setOnClickListener(this);


        // Sections whose list is empty are hidden with GONE, so the screen shows only sections
        // that have content.
        if (recommendationShopList == null) {
            recommendationShopList = new ArrayList<>();
        }
        recommendationShopAdapter = new SaigonTasteHomeShopAdapter(recommendationShopList);
        recommendationShopAdapter.setOnItemClickListener(new SaigonTasteHomeShopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SaigonTasteShop model) {
                model.showDetail(getActivity());
            }
        });
        rvRecommendation.setAdapter(recommendationShopAdapter);
        if (recommendationShopList.isEmpty()) vRecommendations.setVisibility(View.GONE);

        if (nearbyPlaceList == null) {
            nearbyPlaceList = new ArrayList<>();
        }
        // Nearby rows measure distances from mCurrentLatLng as it stands at this moment, which is
        // null if the tracker had no position yet.
        nearbyPlaceAdapter = new SaigonTasteHomeShopAdapter(nearbyPlaceList, true, mCurrentLatLng);
        nearbyPlaceAdapter.setOnItemClickListener(new SaigonTasteHomeShopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SaigonTasteShop model) {
                model.showDetail(getActivity());
            }
        });
        rvNearbyPlace.setAdapter(nearbyPlaceAdapter);
        if (nearbyPlaceList.isEmpty()) vNearbyPlaces.setVisibility(View.GONE);

        if (searchingProductList == null) {
            searchingProductList = new ArrayList<>();
        }
        searchingProductAdapter = new SearchingProductAdapter(searchingProductList);
        // Product taps go to this fragment's onItemClick(SearchingProduct).
        searchingProductAdapter.setOnItemClickListener(this);
        rvPopularSearchingProduct.setAdapter(searchingProductAdapter);
        if (searchingProductList.isEmpty()) vPopularSearchingProducts.setVisibility(View.GONE);

        try {
            // Reads the saved city id, defaulting to 1 when nothing was stored; if no listed city
            // has that id, the button keeps its layout text and mShopCitySelected stays blank.
            int mCityIDSelected = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("saigontaste_city", 1);

            if (shopCityList != null && shopCityList.size() > 0) {
                for (ShopCity mCity : shopCityList) {
                    if (mCity.id == mCityIDSelected) {
                        setCityName(mCity);
                        break;
                    }
                }
            } else {
                // No cities known yet, so the picker stays hidden until getListCityWithShop
                // receives a non-empty list.
                bPlace.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }

        bSearch.setOnClickListener(this);
        bPlace.setOnClickListener(this);
        vRecommendation.setOnClickListener(this);
        vNearbyPlace.setOnClickListener(this);
        vGiftCoffee.setOnClickListener(this);
        vRecommendations.setOnClickListener(this);
        vNearbyPlaces.setOnClickListener(this);
        vPopularSearchingProducts.setOnClickListener(this);

        // Texts come from the application's getStringTranslated lookup by key rather than from
        // Android string resources.
        tvWelcome.setText(NailSpaApplication.getInstance().getStringTranslated("welcome_to_saigontaste"));
        tvSlogan.setText(NailSpaApplication.getInstance().getStringTranslated("slogan"));
        bSearch.setHint(NailSpaApplication.getInstance().getStringTranslated("food_dink_cafe_restaurant"));
        tvRecommendation.setText(NailSpaApplication.getInstance().getStringTranslated("recommendation"));
        titleRecommendation.setText(NailSpaApplication.getInstance().getStringTranslated("recommendation"));
        tvNearbyPlaces.setText(NailSpaApplication.getInstance().getStringTranslated("nearby_places"));
        tvTitleNearbyPlaces.setText(NailSpaApplication.getInstance().getStringTranslated("nearby_places"));
        tvShopping.setText(NailSpaApplication.getInstance().getStringTranslated("shopping"));
        titlePopularSearchingProducts.setText(NailSpaApplication.getInstance().getStringTranslated("popular_searching"));
        tvRecommendSeeMore.setText(NailSpaApplication.getInstance().getStringTranslated("see_more"));
        tvNearBySeeMore.setText(NailSpaApplication.getInstance().getStringTranslated("see_more"));
        tvShopSeeMore.setText(NailSpaApplication.getInstance().getStringTranslated("see_more"));


        return view;
    }

    /**
     * Requests the city list on every resume while it is still null or empty; once filled, no
     * further requests are made. Exceptions here are swallowed, so a failed start leaves the
     * screen as it is.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (shopCityList == null || shopCityList.isEmpty()) getListCityWithShop();
        } catch (Exception e) {
        }
    }

    /**
     * Requests the cities for this app id asynchronously. On a successful body it replaces
     * shopCityList, shows the picker for a non-empty list and reapplies the saved city the same
     * way onCreateView does. Unsuccessful bodies and network failures leave all state unchanged.
     */
    private void getListCityWithShop() {
        RetrofitAPI.getInstance(getActivity()).getListCityWithShop(APIs.getApplicationId(getActivity())).
                enqueue(new Callback<ShopCityList>() {
                    @Override
                    public void onResponse(Call<ShopCityList> call, Response<ShopCityList> response) {
                        if (response.body() != null && response.body().success) {
                            shopCityList = response.body().data;

                            try {
                                int mCityIDSelected = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("saigontaste_city", 1);
                                if (shopCityList != null && shopCityList.size() > 0) {
                                    bPlace.setVisibility(View.VISIBLE);
                                    for (ShopCity mCity : shopCityList) {
                                        if (mCity.id == mCityIDSelected) {
                                            setCityName(mCity);
                                            break;
                                        }
                                    }
                                } else {
                                    bPlace.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ShopCityList> call, Throwable t) {

                    }
                });
    }

    /**
     * Tries up to three GPS reads, 2.5 seconds apart, before leaving GPS for the server lookup.
     * Example: with no fix, the calls at 0, 2.5 and 5 seconds raise mTryGetLocation to 3, so the
     * call at 7.5 seconds goes straight to getAddressWithIPApi.
     */
    public void getCurrentLocation() {
        GPSTracker mGPSTracker = new GPSTracker(getActivity());
        // mCurrentLatLng is refreshed from the tracker on every call, even after the retries are
        // used up.
        mCurrentLatLng = mGPSTracker.getPosition();
        if (mTryGetLocation < 3) {
            mTryGetLocation++;
            // A coordinate of exactly 0 counts as no fix. With a fix, the reverse-geocoded admin
            // area is upper-cased and checked against the city list. A missing address, an empty
            // admin area or any exception falls back to the server lookup.
            if (mGPSTracker.canGetLocation() && mGPSTracker.getLatitude() != 0 && mGPSTracker.getLongitude() != 0) {
                mCurrentLatLng = mGPSTracker.getPosition();
                Address addressGPS = getAddress(mCurrentLatLng.latitude, mCurrentLatLng.longitude);
                if (addressGPS != null) {
                    try {
                        if (!TextUtils.isEmpty(addressGPS.getAdminArea())) {
                            compareLocationSelected(addressGPS.getAdminArea().toUpperCase());
                        } else {
                            getAddressWithIPApi();
                        }
                    } catch (Exception e) {
                        getAddressWithIPApi();
                    }
                } else {
                    getAddressWithIPApi();
                }
            } else {
                // Handler() binds to the calling thread's looper, so the retry runs on the same
                // thread that called this method. Once the fragment is no longer added, the
                // retries stop; onCreateView calls this method again when the view is made anew.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) getCurrentLocation();
                    }
                }, 2500);
            }
        } else {
            getAddressWithIPApi();
        }
    }

    /**
     * Asks the server address service for a city, sending no coordinates, and passes the city text
     * to compareLocationSelected; network failures are ignored.
     */
    private void getAddressWithIPApi() {
        RetrofitAPI.getInstance(getActivity()).getAddress().enqueue(new Callback<AddressJson>() {
            @Override
            public void onResponse(Call<AddressJson> call, Response<AddressJson> response) {
                // Only a body whose status equals "success" (case ignored) is used. Failures, and
                // answers that arrive once the fragment is no longer added, are ignored and no
                // prompt appears.
                if (isAdded() && response.isSuccessful() && response.body().status.equalsIgnoreCase("success")) {
                    compareLocationSelected(response.body().city);
                }
            }

            @Override
            public void onFailure(Call<AddressJson> call, Throwable t) {

            }
        });
    }

    /**
     * Strips accents from the detected place and does nothing when it already contains the
     * selected city's name. Otherwise the first city in shopCityList whose accent-free name occurs
     * in the place text triggers a confirmation naming both cities, and later entries are not
     * checked. The test is String.contains, so letter case must agree for a match.
     */
    private void compareLocationSelected(String addressName) {
        addressName = Utils.removeAccent(addressName);
        if (!addressName.contains(mShopCitySelected == null ? "" : Utils.removeAccent(mShopCitySelected.name))) {
            for (int i = 0; i < shopCityList.size(); i++) {
                ShopCity mCity = shopCityList.get(i);
                if (addressName.contains(Utils.removeAccent(mCity.name))) {
                    showDialogConfirmSwitchCity("", String.format(getString(R.string.msg_confirm_switch_city), mShopCitySelected.name, mCity.name), mCity);
                    break;
                }
            }
        }
    }

    /**
     * Reverse geocodes with the device locale and returns the first result. It returns null when
     * there is no result or the lookup throws IOException. getFromLocation runs synchronously on
     * the calling thread.
     */
    private Address getAddress(double latitude, double longitude) {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(getActivity(), Locale.getDefault());

        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows a prompt that cannot be dismissed by tapping outside, so the user must answer OK or
     * cancel; only OK applies the city through setCityName, which also saves it.
     */
    protected void showDialogConfirmSwitchCity(String title, String body, final ShopCity city) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(title);
        dialog.setMessage(body);
        dialog.setCancelable(false);
        dialog.setPositiveButton(NailSpaApplication.getInstance().getStringTranslated("ok"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dia, int id) {
                dia.cancel();
                setCityName(city);
            }
        });
        dialog.setNegativeButton(NailSpaApplication.getInstance().getStringTranslated("cancel"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dia, int id) {
                dia.cancel();
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Forwards a URI to the host when it registered as a listener; otherwise does nothing.
     */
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
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Opens the product detail screen for a tapped popular product, converting it with toService
     * first.
     */
    @Override
    public void onItemClick(SearchingProduct model) {
        startActivity(SaigonTasteProductDetailActivity.newInstance(getContext(), model.toService()));
    }

    /**
     * Builds the names in the same order as shopCityList, so the index the dialog reports selects
     * the matching ShopCity.
     */
    private void showSearchPlace() {
        final String[] PLACES = new String[shopCityList.size()];
        for (int i = 0; i < shopCityList.size(); i++) {
            PLACES[i] = shopCityList.get(i).name;
        }

        new AlertDialog.Builder(getContext())
                .setTitle(NailSpaApplication.getInstance().getStringTranslated("search_location"))
                .setItems(PLACES, (dialogInterface, i) -> setCityName(shopCityList.get(i)))
                .setNegativeButton(NailSpaApplication.getInstance().getStringTranslated("cancel"), null)
                .show();
    }

    /**
     * Makes the city current, saves its id with apply (the write finishes in the background) and
     * shows its name on the picker button. The picker dialog and the switch prompt both end here,
     * and onCreateView and getListCityWithShop use it to restore the saved choice.
     */
    private void setCityName(ShopCity mCity) {
        mShopCitySelected = mCity;
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("saigontaste_city", mCity.id).apply();
        bPlace.setText(mCity.name);
        bPlace.invalidate();
        bSearch.invalidate();
    }

    /**
     * Implemented by the host activity to receive interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Shop rows use the anonymous listeners set in onCreateView, so this implementation does
     * nothing.
     */
    @Override
    public void onItemClick(SaigonTasteShop model) {

    }

    /**
     * Dispatches by view id, and several ids share one action; for example, the search button and
     * the search see-more text both open search.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_place:
                showSearchPlace();
                break;
            case R.id.id_logo_sale_notify:
                // Opens a fixed web page in whichever app handles ACTION_VIEW.
                Intent logoIntent = new Intent(Intent.ACTION_VIEW);
                logoIntent.setData(Uri.parse("http://online.gov.vn/Home/AppDetails/779"));
                startActivity(logoIntent);
                break;
            case R.id.b_search:
            case R.id.search_see_more_tv:
                Intent intent = new Intent(getContext(), SaigonTasteSearchActivity.class);
                // The search screen receives the selected city id as a string; before any city is
                // chosen this is the blank ShopCity's id.
                intent.putExtra("CITY_ID_SELECTED", String.valueOf(mShopCitySelected.id));
                startActivity(intent);
                break;

            case R.id.recommend_see_more_tv:
            case R.id.v_recommendation:
                // The cast needs the list to be an ArrayList at runtime. The null fallbacks in
                // onCreateView create ArrayLists, while lists from newInstance keep whatever type
                // the caller passed.
                Intent see_recommend_intent = SaigonTasteShopListActivity.newInstance(getContext(),
                        NailSpaApplication.getInstance().getStringTranslated("recommendation"),
                        (ArrayList<SaigonTasteShop>) recommendationShopList, false);
                startActivity(see_recommend_intent);
                break;

            case R.id.nearby_see_more_tv:
            case R.id.v_nearby_place:
                Intent see_nearby_intent = SaigonTasteShopListActivity.newInstance(getContext(),
                        NailSpaApplication.getInstance().getStringTranslated("nearby_places"),
                        (ArrayList<SaigonTasteShop>) nearbyPlaceList, true);
                startActivity(see_nearby_intent);
                break;

            case R.id.v_gift_coffee:
                startActivity(new Intent(getContext(), SaigonTasteGiftCoffeeActivity.class));
                break;
        }
    }
}
