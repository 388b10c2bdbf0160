/*
 * Lists suggested apps for the current application in a ListView. Once the activity exists,
 * onActivityCreated builds a fresh list and adapter and then fills that list. Apps cached on
 * NailSpaApplication are used when present. Otherwise they are requested from the API by
 * application id and appended when the response reports success. The startup flag passed to
 * newInstance decides whether a translated title is shown above the list.
 */
package com.welromex.content.ui.fragment.menu;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.adapter.SuggestedAppsAdapter;
import com.welromex.content.object.SuggestedApp;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuggestedFragment extends Fragment {

    /**
     * The same key is written by newInstance and read in onCreate.
     */
    private static final String ARG_IS_STARTUP = "startup";

    private OnFragmentInteractionListener mListener;

    @BindView(R.id.title_textView)
    TextView mTitleTextView;

    @BindView(R.id.suggested_apps_listView)
    ListView mSuggestedListView;

    /**
     * Stays null until initWidgets runs, then is shared with the adapter, which reads rows from
     * it.
     */
    private List<SuggestedApp> mSuggestedApps;
    private boolean isStartup = false;
    private SuggestedAppsAdapter mSuggestedAppsAdapter;

    /**
     * Storing the flag in the arguments Bundle lets the framework restore it when it recreates the
     * fragment.
     */
    public static SuggestedFragment newInstance(boolean startup) {
        SuggestedFragment fragment = new SuggestedFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_STARTUP, startup);
        fragment.setArguments(args);
        return fragment;
    }

    public SuggestedFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            isStartup = getArguments().getBoolean(ARG_IS_STARTUP, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_suggested, container, false);
        // Binds the title and list fields before onActivityCreated uses them.
        ButterKnife.bind(this, view);

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener makes attaching fail with a
        // RuntimeException.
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initWidgets must run first: loadSuggestedApps adds to the list it creates and notifies
        // its adapter.
        super.onActivityCreated(savedInstanceState);
        initWidgets();
        loadSuggestedApps();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * INIT LIST OF SUGGESTED APPS
     * */
    private void initWidgets() {
        // A new list per call means a recreated view starts empty instead of repeating the earlier
        // apps.
        mSuggestedApps = new ArrayList<>();
        mSuggestedAppsAdapter = new SuggestedAppsAdapter(getActivity(), mSuggestedApps);
        mSuggestedListView.setAdapter(mSuggestedAppsAdapter);
        // Only startup screens show the title, taken from the "suggested_apps" translation.
        if (isStartup) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(NailSpaApplication.getInstance().getStringTranslated("suggested_apps"));
        }
    }

    /**
     * LOAD SUGGESTED APPS FROM APPLICATION CACHE OR API
     * */
    private void loadSuggestedApps() {
        // A non-empty application cache is copied in directly, with no network call.
        if (NailSpaApplication.getInstance().getSuggestedApps() != null
                && !NailSpaApplication.getInstance().getSuggestedApps().isEmpty()) {
            for (SuggestedApp app : NailSpaApplication.getInstance().getSuggestedApps()) {
                mSuggestedApps.add(app);
            }

            mSuggestedAppsAdapter.notifyDataSetChanged();
        } else {
            // Otherwise the apps are requested for this application's id, and the callback fills
            // the list later.
            RetrofitAPI.getInstance(getActivity()).getListSuggestedApps(APIs.getApplicationId(getActivity())).enqueue(new Callback<SuggestedApp.Response>() {
                @Override
                public void onResponse(Call<SuggestedApp.Response> call, Response<SuggestedApp.Response> response) {
                    // Items are added only when the HTTP call succeeds and the body's own success
                    // flag is true.
                    if (response.isSuccessful() && response.body().success) {
                        for (SuggestedApp app : response.body().data) {
                            mSuggestedApps.add(app);
                        }

                        mSuggestedAppsAdapter.notifyDataSetChanged();
                    }
                }

                // A failed request is ignored, so the list simply stays empty.
                @Override
                public void onFailure(Call<SuggestedApp.Response> call, Throwable t) {

                }
            });
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
