/*
 * Shows the services list held by the application instance in a ListView, with an optional
 * floating search bar that filters it by name. The first search copies the full list into
 * mAllServices; each search then filters a fresh copy on a background thread and swaps the result
 * into the list the adapter holds, on the main thread. Clearing the search restores the saved
 * copy. Rows with parent ID 0 act as category headers: they survive the name filter and are
 * dropped afterwards when no matching service follows them. Tapping a row opens
 * ServiceDetailsActivity with the service as JSON and a shared image transition.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.welromex.content.adapter.ServicesAdapter;
import com.welromex.content.object.Service;
import com.welromex.content.shared.floatingsearch.BaseExampleFragment;
import com.welromex.content.ui.ServiceDetailsActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ServicesSearchFragment extends BaseExampleFragment implements AppBarLayout.OnOffsetChangedListener, ServiceDetailsActivity.AnimalItemClick {

    /**
     * The boolean stored under this key is read into isShowSearch; true shows the search bar and
     * header.
     */
    private static final String ARG_SHOW_SEARCH = "hide_search";
    /**
     * Stays true when there are no arguments or the key is absent.
     */
    private boolean isShowSearch = true;

    private ServicesAdapter mServicesAdapter;
    private SearchServicesAsyncTask mSearchServicesAsyncTask;
    private FloatingSearchView mSearchView;
    /**
     * Unfiltered copy of the list, null until the first search runs; clearSearch restores from it.
     */
    private List<Service> mAllServices;

    // List of services need showing
    private List<Service> mServiceList;
    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed does nothing while detached.
     */
    private OnFragmentInteractionListener mListener;

    public ServicesSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ServicesSearchFragment.
     */
    public static ServicesSearchFragment newInstance(boolean isShowSearch) {
        // The flag goes into the arguments bundle so onCreate can read it back, including after
        // the fragment is recreated.
        ServicesSearchFragment fragment = new ServicesSearchFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_SEARCH, isShowSearch);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Attaching to a context without the interface fails at once instead of on the first
            // callback.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isShowSearch = getArguments().getBoolean(ARG_SHOW_SEARCH, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_services_search, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSearchView = (FloatingSearchView) view.findViewById(R.id.floating_search_view);

        AppBarLayout appBarLayout = view.findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(this);
        View headerView = view.findViewById(R.id.header_view);
        // When hidden, setupSearchBar is never called, so no search or menu listeners are
        // registered.
        if (!isShowSearch) {
            appBarLayout.setVisibility(View.GONE);
            mSearchView.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
        } else {
            appBarLayout.setVisibility(View.VISIBLE);
            mSearchView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            setupSearchBar();
        }

        // A non-empty list kept from an earlier view is reused, so a rebuilt view keeps the
        // current filter result.
        if (mServiceList == null || mServiceList.isEmpty()) {
            mServiceList = NailSpaApplication.getInstance().getServices();
        }

        ListView listView = view.findViewById(R.id.service_listView);

        // The fragment is passed as the row callback, so row taps arrive in OnAnimalItemClick.
        mServicesAdapter = new ServicesAdapter(getActivity(), mServiceList, this);
        listView.setAdapter(mServicesAdapter);

    }

    @Override
    public void onStart() {
        super.onStart();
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

    /**
     * The transition name is sent as an extra so the detail screen can match the shared image to
     * the tapped row.
     */
    @Override
    public void OnAnimalItemClick(int pos, Service service, ImageView imageView) {
        Intent detailIntent = new Intent(getActivity(), ServiceDetailsActivity.class);
        Gson gson = new Gson();
        detailIntent.putExtra("service_json", gson.toJson(service));
        detailIntent.putExtra("animal_image_transition_name", ViewCompat.getTransitionName(imageView));
        ActivityOptionsCompat options = ActivityOptionsCompat
                .makeSceneTransitionAnimation(getActivity(),
                        imageView,
                        ViewCompat.getTransitionName(imageView));
        startActivity(detailIntent, options.toBundle());
    }

    private void setupSearchBar() {
        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
            }

            @Override
            public void onSearchAction(String query) {
                // Queries are lowercased to match the lowercased names; a blank or whitespace-only
                // query clears the search.
                if (!query.trim().isEmpty()) {
                    queryServicesList(query.toLowerCase());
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
        // Only one search runs at a time; a query submitted while a task is still running is
        // dropped, not queued.
        if (mSearchServicesAsyncTask == null) {
            mSearchServicesAsyncTask = new SearchServicesAsyncTask(keyword);
            mSearchServicesAsyncTask.execute();
        }
        // Swaps the overflow menu; any item selected there clears the search.
        mSearchView.inflateOverflowMenu(R.menu.menu_main);
    }

    private void clearSearch() {
        mSearchView.setSearchText("");
        // the full list is only saved once a search has run
        if (mAllServices != null) {
            // Before any search mAllServices is null and the shown list is left as it is.
            mServiceList.clear();
            for (Service service : mAllServices) {
                mServiceList.add(service);
            }
        }
        mServicesAdapter.notifyDataSetChanged();
        mSearchView.inflateOverflowMenu(R.menu.main);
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

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker, so the
     * shared lists are touched only on the main thread.
     */
    private class SearchServicesAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private String query;
        private List<Service> filtered;

        SearchServicesAsyncTask(String keyword) {
            query = keyword;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mSearchView.showProgress();
            // The first search saves a copy of the unfiltered list. Every search filters its own
            // copy of that saved list, so each query filters the full list rather than the previous
            // result, and the adapter's list is only changed on the main thread.
            if (mAllServices == null) {
                mAllServices = new ArrayList<Service>();
                for (Service service : mServiceList) {
                    mAllServices.add(service);
                }
            }
            // The background step works on this private copy, never on the adapter's list.
            filtered = new ArrayList<Service>(mAllServices);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Iterator<Service> iterator = filtered.listIterator();
            while (iterator.hasNext()) {
                Service service = iterator.next();
                // Headers are always kept here; a child stays only if its lowercased name contains
                // the query. Example: query "gel" on [H1, "Gel Polish", "Pedicure", H2, "Massage"]
                // leaves [H1, "Gel Polish", H2].
                if (service.getParentID() != 0) {
                    String name = service.getName().toLowerCase();
                    if (!name.contains(query)) {
                        iterator.remove();
                    }
                }
            }

            // drop category headers that have no matching service after them
            List<Service> emptyHeaders = new ArrayList<>();
            Service current;
            Service next;
            // A header directly followed by another header has no children left. They are
            // collected first and removed after the scan so indices do not shift mid-loop. With
            // [H1, H2, H3], H1 and H2 are collected and H3 stays for the trailing check.
            for (int i = 0; i < filtered.size(); i++) {
                if (i + 1 < filtered.size()) {
                    current = filtered.get(i);
                    next = filtered.get(i + 1);
                    if (current.getParentID() == 0 && next.getParentID() == 0) {
                        emptyHeaders.add(filtered.get(i));
                    }
                }
            }
            for (Service header : emptyHeaders) {
                filtered.remove(header);
            }
            // A header in last place has nothing after it; in the example above H2 is removed,
            // giving [H1, "Gel Polish"].
            if(!filtered.isEmpty() && filtered.get(filtered.size() - 1).getParentID() == 0){
                filtered.remove(filtered.size() - 1);
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Clearing and refilling the same list object keeps the adapter pointing at the data
            // it shows.
            mServiceList.clear();
            mServiceList.addAll(filtered);
            mServicesAdapter.notifyDataSetChanged();
            mSearchView.hideProgress();
            // Clearing the task reference lets the next query start a new task.
            mSearchServicesAsyncTask = null;
        }
    }
}
