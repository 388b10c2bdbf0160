/*
 * Shows the services of one category in a RecyclerView, fetched from the server in pages of 30
 * through RetrofitAPI, with the search text sent along so the server filters. Scrolling down to
 * the end requests the next page at offset mItemLoaded; a first load, a new search or a cleared
 * search resets paging to offset 0 and empties the list only when the answer arrives. Each request
 * carries a sequence number, and only the latest request's response or failure is applied, so late
 * answers to older requests are ignored. The category ID, category name, application ID and
 * lazy-load flag are public and only read here, so they are set from outside before the view is
 * built. Tapping a row opens ServiceDetailsActivity with the service as JSON.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.object.ServicesResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.floatingsearch.BaseExampleFragment;
import com.welromex.content.ui.ServiceDetailsActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServicesSearchPagingFragment extends BaseExampleFragment implements AppBarLayout.OnOffsetChangedListener {

    private FloatingSearchView mSearchView;
    private ServicesRecyclerAdapter mServicesRecyclerAdapter;


    // List of services need showing
    public List<Service> mServiceList;
    private OnFragmentInteractionListener mListener;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    /**
     * Sent as the category of every page request.
     */
    public int mCurrentCategoryID = 0;
    public String mCategoryName = "";
    public boolean isRestartSearch = false;

    /**
     * Sent with every page request, including load-more pages, so paging continues inside the
     * current search.
     */
    private String mCurrentSearchString = "";

    //- decide to load more first or not, it helps
    //  to decide when to load more items
    private boolean isLoading = false;
    /**
     * Set once mItemLoaded reaches mTotalItem; stops the scroll listener from requesting more
     * pages.
     */
    private boolean isEndList = false;
    /**
     * Refreshed on each downward scroll and used only for the end-of-list check.
     */
    private int pastVisibleItems, visibleItemCount, totalItemCount;
    //- update every time load item
    private int mItemLoaded = 0;
    //- increased on every page request; only the answer to the latest request is used
    private int mRequestSeq = 0;
    /**
     * -1 means unknown; taken from the first successful answer after a reset.
     */
    public int mTotalItem = -1;
    /**
     * When true and the list already has items, view creation reuses them instead of fetching
     * again.
     */
    public boolean isLazyLoad = false;

    private AVLoadingIndicatorView mLoadingView;
    public String mApplicationId;

    public ServicesSearchPagingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ServicesSearchPagingFragment.
     */
    public static ServicesSearchPagingFragment newInstance() {
        ServicesSearchPagingFragment fragment = new ServicesSearchPagingFragment();
        return fragment;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_services_search_paging, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSearchView = (FloatingSearchView) view.findViewById(R.id.floating_search_view);
        mCurrentSearchString = "";

        mLoadingView = (AVLoadingIndicatorView) view.findViewById(cc.solart.turbo.R.id.loading_view);

        setupSearchBar();

        if (mServiceList == null) {
            mServiceList = new ArrayList<>();
        }

        RecyclerView servicesRecyclerView = (RecyclerView) view.findViewById(R.id.services_recyclerView);
        servicesRecyclerView.setHasFixedSize(true);
        // Profile type 3 gives two columns, any other value one; onCreateViewHolder makes the same
        // check to pick the row layout.
        if (NailSpaApplication.getInstance().getCompanyProfile().service_showing_type == 3) {
            mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        } else {
            mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        }
        servicesRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);

        mServicesRecyclerAdapter = new ServicesRecyclerAdapter(getActivity(), mServiceList);
        servicesRecyclerView.setAdapter(mServicesRecyclerAdapter);
        servicesRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                // listen user scroll down to load more item
                if (dy > 0) {
                    visibleItemCount = mStaggeredGridLayoutManager.getChildCount();
                    totalItemCount = mStaggeredGridLayoutManager.getItemCount();
                    int[] firstVisibleItems = mStaggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                    if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                        // Uses the first span's first visible position as the count of items
                        // scrolled past.
                        pastVisibleItems = firstVisibleItems[0];
                    }

                    if (!isLoading) {
                        // Example: 6 children on screen, first visible position 24, 30 items
                        // loaded: 6 + 24 >= 30, so the next page is requested at offset 30.
                        // isLoading is set first so further scroll events do not send duplicate
                        // requests.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            if (!isEndList) {
                                //- load more products for this category
                                isLoading = true;
                                loadServices(false, false);
                            }
                        }
                    }
                }
            }
        });

        if (isLazyLoad) {
            if (!mServiceList.isEmpty()) {
                // Continues paging after the kept items instead of starting from offset 0.
                mItemLoaded = mServiceList.size();
                isEndList = false;
            } else {
                loadServices(true, false);
            }
        } else {
            //- get services list
            loadServices(true, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        String hint = "";
        // With a category name the hint reads as the translated "search_in" text followed by that
        // name.
        if (!mCategoryName.isEmpty()) {
            hint = NailSpaApplication.getInstance().getStringTranslated("search_in") + " " + mCategoryName;
        } else {
            hint = NailSpaApplication.getInstance().getStringTranslated("search");
        }
        mSearchView.setSearchHint(hint);
        // The owner sets this flag to clear the search text on the next start. closeSearch does
        // not reload the list, so a shown search is cleared through clearSearch, which reloads it.
        if (isRestartSearch) {
            if (mCurrentSearchString.isEmpty()) {
                closeSearch();
            } else {
                clearSearch();
            }
            isRestartSearch = false;
        }
    }

    public void showServiceDetail(int pos, ImageView imageView) {
        // Guards against positions outside the list, such as the -1 that getAdapterPosition gives
        // for a holder that is not bound.
        if (pos > -1 && pos < mServiceList.size()) {
            Intent detailIntent = new Intent(getActivity(), ServiceDetailsActivity.class);
            Gson gson = new Gson();
            detailIntent.putExtra("service_json", gson.toJson(mServiceList.get(pos)));
            detailIntent.putExtra("animal_image_transition_name", ViewCompat.getTransitionName(imageView));
            ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(getActivity(),
                            imageView,
                            ViewCompat.getTransitionName(imageView));
            // Package extras are added only when mApplicationId is set and differs from the app's
            // own application ID.
            if (mApplicationId != null && !mApplicationId.isEmpty() && !mApplicationId.equalsIgnoreCase(APIs.getApplicationId(getActivity()))) {
                detailIntent.putExtra("applicationId", mApplicationId);
                detailIntent.putExtra("package_id", mCurrentCategoryID);
                detailIntent.putExtra("package_name", mCategoryName);
            }
            startActivity(detailIntent, options.toBundle());
        }
    }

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
        //to close, then we don't want to close the activity, if false, we let the
        //activity to handle back press by itself
        return mSearchView.setSearchFocused(false);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        //Use to hide search view in animation
        mSearchView.setTranslationY(offset);
    }

    private void setupSearchBar() {
        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
            }

            @Override
            public void onSearchAction(String query) {
                // Trimmed but not lowercased; the server receives the text as typed.
                if (!query.trim().isEmpty()) {
                    queryServicesList(query.trim());
                } else {
                    clearSearch();
                }
            }
        });
        mSearchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {
                clearSearch();
            }
        });
    }

    private void queryServicesList(String keyword) {
        mCurrentSearchString = keyword;
        // Swaps the overflow menu; any item selected there clears the search.
        mSearchView.inflateOverflowMenu(R.menu.menu_main);
        loadServices(true, true);
    }

    /**
     * Public and checks mSearchView for null, so it can run before the view is created; it resets
     * the text only and does not reload.
     */
    public void closeSearch() {
        mCurrentSearchString = "";
        if (mSearchView != null) {
            mSearchView.setSearchText("");
            mSearchView.inflateOverflowMenu(R.menu.main);
        }
    }

    private void clearSearch() {
        closeSearch();
        // Reloads the unfiltered list from offset 0 now that the search string is empty.
        loadServices(true, false);
    }

    //- show progress again; on reset set isEndList as false, mItemLoaded as 0
    private void loadServices(boolean reset, boolean isSearching) {
        // A reset restarts paging at offset 0. The list is emptied when its answer arrives.
        if (reset) {
            isEndList = false;
            // mItemLoaded doubles as the offset of the request below.
            mItemLoaded = 0;
        }
        isLoading = true;
        mLoadingView.setVisibility(View.VISIBLE);
        // Searches show progress in the search bar and log a view_search_results event with the
        // term; other loads hide that progress.
        if (isSearching) {
            mSearchView.showProgress();
            Bundle bundle = new Bundle();
            bundle.putString("search_term", mCurrentSearchString);
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity());
            analytics.logEvent("view_search_results", bundle);
        } else {
            mSearchView.hideProgress();
        }
        // Example: a search sends request 5 and the user clears it, sending request 6; if request
        // 5 answers later, its seq no longer equals mRequestSeq and it returns early.
        final int seq = ++mRequestSeq;
        // Arguments are application ID, category, offset, page size 30 and search text.
        RetrofitAPI.getInstance(getActivity()).getListProductByCategoryID(mApplicationId, mCurrentCategoryID, mItemLoaded, 30, mCurrentSearchString)
                .enqueue(new Callback<ServicesResponse>() {
                    @Override
                    public void onResponse(Call<ServicesResponse> call, Response<ServicesResponse> response) {
                        if (seq != mRequestSeq) {
                            return;
                        }
                        // The old items stay on screen until the reset's answer arrives and are
                        // cleared only then, before the new page is added.
                        if (reset) {
                            mItemLoaded = 0;
                            mTotalItem = -1;
                            mServiceList.clear();
                            mServicesRecyclerAdapter.notifyDataSetChanged();
                        }
                        // check response if request is successful
                        if (response.isSuccessful() && response.body().success) {
                            for (Service service : response.body().data) {
                                mItemLoaded++;
                                mServiceList.add(service);
                            }
                            if (mTotalItem == -1) {
                                mTotalItem = response.body().total_data;
                            }
                            // Example: a total of 75 is reached after pages of 30, 30 and 15, so
                            // 75 >= 75 ends the list.
                            if (mItemLoaded >= mTotalItem) {
                                isEndList = true;
                            }
                            mServicesRecyclerAdapter.notifyDataSetChanged();
                        }
                        isLoading = false;
                        mLoadingView.setVisibility(View.GONE);
                        if (isSearching) {
                            mSearchView.hideProgress();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServicesResponse> call, Throwable t) {
                        // A failure leaves the list and isEndList unchanged, so a later scroll can
                        // retry the same page.
                        if (seq != mRequestSeq) {
                            return;
                        }
                        isLoading = false;
                        mLoadingView.setVisibility(View.GONE);
                        if (isSearching) {
                            mSearchView.hideProgress();
                        }
                    }
                });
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

    /*
   VIEW HOLDER AND RECYCLER VIEW ADAPTER
    */
    class ServicesRecyclerHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView
                name_textView,
                total_money_textView,
                time_textView,
                currency_textView;
        public ImageView icon_imageView;


        ServicesRecyclerHolders(View v) {
            super(v);
            name_textView = (TextView) v.findViewById(R.id.name_textView);
            icon_imageView = (ImageView) v.findViewById(R.id.icon_imageView);
            total_money_textView = (TextView) v.findViewById(R.id.total_textView);
            time_textView = (TextView) v.findViewById(R.id.minutes_textView);
            currency_textView = (TextView) v.findViewById(R.id.currency_textView);
            v.findViewById(R.id.content_view).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            showServiceDetail(getAdapterPosition(), icon_imageView);
        }
    }

    private class ServicesRecyclerAdapter extends RecyclerView.Adapter<ServicesRecyclerHolders> {

        private List<Service> mServices;
        private Context mContext;


        ServicesRecyclerAdapter(Context context, List<Service> services) {
            mServices = services;
            mContext = context;
        }

        @Override
        public ServicesRecyclerHolders onCreateViewHolder(ViewGroup parent, int viewType) {

            View layoutView;
            if (NailSpaApplication.getInstance().getCompanyProfile().service_showing_type == 3) {
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_services_icon, null);
            } else {
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_service_only, null);
            }

            return new ServicesRecyclerHolders(layoutView);
        }

        @Override
        public void onBindViewHolder(ServicesRecyclerHolders holder, int position) {
            Service service = mServices.get(position);

            holder.name_textView.setText(service.getName());
            String price;
            try{
                // The price is formatted as a number when it parses as a float; on any exception
                // the raw string is shown.
                price = Utils.formatNumber(Float.parseFloat(service.getPrice()));
            }catch (Exception e){
                price = service.getPrice();
            }
            holder.total_money_textView.setText(price);
            holder.currency_textView.setText(NailSpaApplication.getInstance().mCurrencyUnit);
            // An empty time or a time of 0 shows nothing; otherwise the value is shown followed by
            // its unit text.
            if (TextUtils.isEmpty(service.getTime()) || Integer.parseInt(service.getTime()) == 0) {
                holder.time_textView.setText("");
            } else {
                holder.time_textView.setText(service.getTime().concat(" ").concat(service.getUnitText()));
            }

            String pictureURL = service.getPicture();

            // An empty or null URL shows the launcher icon directly; Picasso also uses it while
            // loading and on error.
            if (pictureURL != null && !pictureURL.isEmpty()) {

                Picasso.get()
                        .load(pictureURL)
                        .fit()
                        .centerInside()
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .into(holder.icon_imageView);

            } else {
                holder.icon_imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher));
            }
            // The service ID becomes the transition name that showServiceDetail reads to match the
            // shared image.
            holder.icon_imageView.setTransitionName(String.valueOf(service.getId()));

        }

        @Override
        public int getItemCount() {
            return mServices.size();
        }
    }
}
