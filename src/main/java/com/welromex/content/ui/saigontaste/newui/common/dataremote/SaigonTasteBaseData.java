/*
 * Loads the start-up data for the SaigonTaste screens by enqueuing six independent Retrofit calls
 * together and reporting through one callback once four results are present. request() creates a
 * one-off instance whose Data holder starts with four null lists. The recommendation,
 * popular-product and city callbacks, and the nearby callback when that request is made, each
 * store a list (empty on failure) and call update(). update() calls onCompleted only when none of
 * the four lists is null. The shop list and bookmarks go to the application object instead: the
 * shop callback never calls update(), while the bookmark callbacks do. Data is Parcelable, writing
 * and reading its four lists in one fixed order.
 */
package com.welromex.content.ui.saigontaste.newui.common.dataremote;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.ShopResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.saigontaste.newui.bookmark.Bookmark;
import com.welromex.content.ui.saigontaste.newui.common.dataremote.remotemodel.NearbyPlaceList;
import com.welromex.content.ui.saigontaste.newui.common.dataremote.remotemodel.PopularSearchingProductList;
import com.welromex.content.ui.saigontaste.newui.common.dataremote.remotemodel.RecommendationShopList;
import com.welromex.content.ui.saigontaste.newui.common.dataremote.remotemodel.ShopCityList;
import com.welromex.content.ui.saigontaste.newui.common.model.SaigonTasteShop;
import com.welromex.content.ui.saigontaste.newui.common.model.SearchingProduct;
import com.welromex.content.ui.saigontaste.newui.common.model.ShopCity;
import com.welromex.nailsandspa.NailSpaApplication;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaigonTasteBaseData extends AbstractData {

    private OnRequestCompleted onRequestCompleted;
    private Data data;
    /**
     * Counts retries of the city request only. Because it is an instance field, it starts at 0 for
     * each request() call.
     */
    private int tryCall = 0;

    public static interface OnRequestCompleted {
        void onCompleted(Data data);
    }

    public static class Data implements Parcelable {

        /**
         * Each list stays null until its request finishes, and update() treats null as still
         * pending. A failed request must therefore store an empty list rather than leave the field
         * null.
         */
        public List<SaigonTasteShop> recommendationShopList = null;

        public List<SaigonTasteShop> nearbyPlaceList = null;

        public List<SearchingProduct> searchingProductList = null;

        public List<ShopCity> shopCityList = null;

        public Data() {
        }

        protected Data(Parcel in) {
            // The read order must match the write order in writeToParcel. Swapping two lines would
            // put data into the wrong list or read it with the wrong creator.
            recommendationShopList = in.createTypedArrayList(SaigonTasteShop.CREATOR);
            nearbyPlaceList = in.createTypedArrayList(SaigonTasteShop.CREATOR);
            searchingProductList = in.createTypedArrayList(SearchingProduct.CREATOR);
            shopCityList = in.createTypedArrayList(ShopCity.CREATOR);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(recommendationShopList);
            dest.writeTypedList(nearbyPlaceList);
            dest.writeTypedList(searchingProductList);
            dest.writeTypedList(shopCityList);
        }
    }

    public static void request(Context context, OnRequestCompleted onRequestCompleted) {
        // Each call builds a new instance, so the Data and retry counts of separate calls are kept
        // apart.
        new SaigonTasteBaseData(context, onRequestCompleted).request();
    }

    private SaigonTasteBaseData(Context context, OnRequestCompleted onRequestCompleted) {
        super(context);
        this.onRequestCompleted = onRequestCompleted;
        data = new Data();
    }

    private void request() {
        // All six calls are enqueued without waiting, so callbacks run in whatever order responses
        // arrive, not in this order.
        getShopList();
        getBookmarks();
        getListShopRecommendation();
        getListPopularSearchingProduct();
        getNeabyPlacesList();
        getListCityWithShop();
    }

    private void update() {
        // Bookmarks and shops are not checked, so onCompleted can fire before they arrive. Every
        // update() after all four lists are set calls the listener again. For example, a bookmark
        // response arriving last triggers a second onCompleted with the same Data.
        if (data.recommendationShopList != null
                && data.searchingProductList != null
                && data.nearbyPlaceList != null
                && data.shopCityList != null) {
            onRequestCompleted.onCompleted(data);
        }
    }

    private void getBookmarks() {
        // Unlike the fragment's version, getId() is not wrapped in a try here. A user id of 0 or
        // less skips the request, and no update() is made for bookmarks.
        int userId = NailSpaApplication.getInstance().getUser_2() != null ? NailSpaApplication.getInstance().getUser_2().getId() : Utils.getSharedPreferences(context).getInt("lg_user_id", 0);
        if (userId > 0) {
            RetrofitAPI.getInstance(context).getBookmarks(APIs.getApplicationId(context), userId).enqueue(new Callback<Bookmark.Response>() {
                @Override
                public void onResponse(Call<Bookmark.Response> call, Response<Bookmark.Response> response) {
                    if (response.isSuccessful()) {
                        if (response.body().success) {
                            // Replaces the application-wide list that the bookmark fragment reads;
                            // once this fills it, the fragment skips its own fetch.
                            NailSpaApplication.getInstance().mBookmarks.clear();
                            NailSpaApplication.getInstance().mBookmarks.addAll(response.body().data);
                        }
                    }
                    update();
                }

                @Override
                public void onFailure(Call<Bookmark.Response> call, Throwable t) {
                    update();
                }
            });
        }
    }

    private void getShopList() {
        RetrofitAPI.getInstance(context).getListShop(APIs.getApplicationId(context), DeviceUtil.getTimeZoneID()).enqueue( new Callback<ShopResponse>() {
            @Override
            public void onResponse(Call<ShopResponse> call, final Response<ShopResponse> response) {
                // An unsuccessful response, a success flag of false or an empty shops list stores
                // an empty list on the application. Neither branch calls update().
                if (response.isSuccessful() && response.body().success && !response.body().shops.isEmpty()) {
                    NailSpaApplication.getInstance().setShops(response.body().shops);
                } else NailSpaApplication.getInstance().setShops(new ArrayList<>());
            }

            @Override
            public void onFailure(Call<ShopResponse> call, Throwable t) {
                NailSpaApplication.getInstance().setShops(new ArrayList<>());
            }
        });
    }

    private void getListShopRecommendation() {
        String cityId = "";
        // With the default of -1, cityId keeps its initial value; a stored city such as 5 is sent
        // as "5".
        int city = PreferenceManager.getDefaultSharedPreferences(context).getInt("saigontaste_city", -1);
        if (city > -1) cityId = String.valueOf(city);

        RetrofitAPI.getInstance(context).getListShopRecommendation("SaigonTaste", cityId).enqueue(new Callback<RecommendationShopList>() {
            @Override
            public void onResponse(Call<RecommendationShopList> call, Response<RecommendationShopList> response) {
                // Only a successful body fills the list; otherwise an empty list is stored.
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    data.recommendationShopList = response.body().data;
                } else data.recommendationShopList = new ArrayList<>();
                update();
            }

            @Override
            public void onFailure(Call<RecommendationShopList> call, Throwable t) {
                t.printStackTrace();
                data.recommendationShopList = new ArrayList<>();
                update();
            }
        });
    }

    private void getNeabyPlacesList() {
        GPSTracker mGPSTracker = new GPSTracker(context);
        if (mGPSTracker.canGetLocation()) {
            int categoryId = 0;
            int top = 50;
            // Reads the same preference as the recommendation request but with a default of 1, so
            // an int city id is sent either way. categoryId 0 and top 50 are passed unchanged.
            int cityId = PreferenceManager.getDefaultSharedPreferences(context).getInt("saigontaste_city", 1);

            RetrofitAPI.getInstance(context).getNeabyPlacesList("SaigonTaste", categoryId, top, mGPSTracker.getLatitude(), mGPSTracker.getLongitude(), cityId).enqueue(new Callback<NearbyPlaceList>() {
                @Override
                public void onResponse(Call<NearbyPlaceList> call, Response<NearbyPlaceList> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().success) {
                        data.nearbyPlaceList = response.body().data;
                    } else data.nearbyPlaceList = new ArrayList<>();
                    update();
                }

                @Override
                public void onFailure(Call<NearbyPlaceList> call, Throwable t) {
                    t.printStackTrace();
                    data.nearbyPlaceList = new ArrayList<>();
                    update();
                }
            });
        } else data.nearbyPlaceList = new ArrayList<>();
    }

    private void getListPopularSearchingProduct() {
        RetrofitAPI.getInstance(context).getListPopularSearchingProduct("SaigonTaste").enqueue(new Callback<PopularSearchingProductList>() {
            @Override
            public void onResponse(Call<PopularSearchingProductList> call, Response<PopularSearchingProductList> response) {
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    data.searchingProductList = response.body().data;
                    // The same list object is also kept on the application as mPopularSearchList.
                    // On failure, that field is left as it was.
                    NailSpaApplication.getInstance().mPopularSearchList = response.body().data;
                } else data.searchingProductList = new ArrayList<>();
                update();
            }

            @Override
            public void onFailure(Call<PopularSearchingProductList> call, Throwable t) {
                t.printStackTrace();
                data.searchingProductList = new ArrayList<>();
                update();
            }
        });
    }

    private void getListCityWithShop() {
        RetrofitAPI.getInstance(context).getListCityWithShop("SaigonTaste").enqueue( new Callback<ShopCityList>() {

            @Override
            public void onResponse(Call<ShopCityList> call, Response<ShopCityList> response) {
                // update() runs here even when success is false; an empty list is stored then.
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    data.shopCityList = response.body().data;
                } else data.shopCityList = new ArrayList<>();
                update();
            }

            @Override
            public void onFailure(Call<ShopCityList> call, Throwable t) {
                // Retry up to three times before giving up
                if (tryCall < 3) {
                    // Tracing it, failures with tryCall at 0, 1 and 2 each start a new call and
                    // raise the count to 1, 2 and 3. A fourth failure, with tryCall at 3, stores
                    // an empty list and calls update(), so at most four calls are made in all.
                    getListCityWithShop();
                    tryCall++;
                } else {
                    data.shopCityList = new ArrayList<>();
                    update();
                }
            }
        });
    }
}
