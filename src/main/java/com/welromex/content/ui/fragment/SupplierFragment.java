/*
 * Shows the suppliers for the current application as a list, or goes straight to one supplier's
 * detail screen. onCreateView binds the views and resets the application-wide supplier package and
 * service selections. onActivityCreated then calls getSuppliers, which reuses the suppliers cached
 * on NailSpaApplication or fetches them through Retrofit and caches the result. showSuppliers then
 * either shows the list or replaces this fragment with SupplierDetailFragment, and tapping a list
 * row does the same replacement. The host context must implement OnFragmentInteractionListener, or
 * attaching throws.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.R;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.adapter.SupplierAdapter;
import com.welromex.content.object.Suppliers;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupplierFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    /**
     * Supplier response in use here; once loaded it is the same object stored in
     * NailSpaApplication.mSuppliers, and the row click handler indexes its data list.
     */
    private Suppliers mSuppliers;

    public SupplierFragment() {
        // Required empty public constructor
    }

    @BindView(R.id.progress_bar)
    AVLoadingIndicatorView mAVLoadingIndicatorView;

    @BindView(com.welromex.nailsandspa.R.id.supplier_listView)
    ListView mSupplierListView;

    public static SupplierFragment newInstance() {
        return new SupplierFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contentView = inflater.inflate(com.welromex.nailsandspa.R.layout.fragment_supplier, container, false);
        // Fills the @BindView fields through SupplierFragment_ViewBinding; getSuppliers needs the
        // loading indicator and list to be set before it runs.
        ButterKnife.bind(this, contentView);

        // Each time the view is created, the supplier selection held by the application is reset
        // before any supplier is opened again.
        NailSpaApplication.getInstance().mSupplierPackages = null;
        NailSpaApplication.getInstance().mSupplierServices.clear();

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails at once if the host cannot receive interaction callbacks, rather than
        // failing later in onButtonPressed.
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
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading starts here, after onCreateView has bound the views that getSuppliers and its
        // callbacks use.
        getSuppliers();
    }

    private void showSupplierListView() {
        mAVLoadingIndicatorView.setVisibility(View.GONE);
        SupplierAdapter supplierAdapter = new SupplierAdapter(getActivity(), mSuppliers);
        mSupplierListView.setAdapter(supplierAdapter);

        // The position indexes mSuppliers.data directly, the same list the adapter was built from.
        mSupplierListView.setOnItemClickListener((adapterView, view, position, id) -> showSelectSupplier(mSuppliers.data.get(position).app_id, mSuppliers.data.get(position).name));
    }

    private void getSuppliers() {

        // The supplier list is fetched at most once per application instance; later visits reuse
        // the cached object and skip both the network call and the spinner.
        if (NailSpaApplication.getInstance().mSuppliers == null) {
            mAVLoadingIndicatorView.setVisibility(View.VISIBLE);
            RetrofitAPI.getInstance(getActivity()).getListSuppliers(APIs.getApplicationId(getActivity())).enqueue(new Callback<Suppliers>() {
                @Override
                public void onResponse(Call<Suppliers> call, Response<Suppliers> response) {
                    // The response can arrive after the fragment is removed;
                    // getParentFragmentManager would throw on a detached fragment, so late
                    // callbacks are dropped.
                    if (!isAdded()) return;
                    if (response.isSuccessful()) {
                        mSuppliers = response.body();
                        NailSpaApplication.getInstance().mSuppliers = mSuppliers;
                        showSuppliers();
                    } else {
                        // An unsuccessful response and a failure both open the detail screen for a
                        // fixed fallback app id with an empty name, and nothing is cached, so the
                        // next visit tries the request again.
                        showSelectSupplier("SaigonTaste", "");
                    }
                }

                @Override
                public void onFailure(Call<Suppliers> call, Throwable t) {
                    if (!isAdded()) return;
                    showSelectSupplier("SaigonTaste", "");
                }
            });
        } else {
            mSuppliers = NailSpaApplication.getInstance().mSuppliers;
            showSuppliers();
        }
    }

    private void showSuppliers() {

        // Worked cases: success with three suppliers shows the list; exactly one supplier opens
        // its detail directly with an empty name, whatever success says; success with zero, or
        // failure with two, falls back to the fixed app id.
        if (mSuppliers.success && mSuppliers.data.size() > 1) {
            showSupplierListView();
        } else if (mSuppliers.data.size() == 1) {
            showSelectSupplier(mSuppliers.data.get(0).app_id, "");
        } else {
            showSelectSupplier("SaigonTaste", "");
        }
    }

    private void showSelectSupplier(String appId, String name) {
        // Replaces this fragment in its own container, the one getId() names, and adds the change
        // to the back stack so Back returns here; commitAllowingStateLoss lets a network callback
        // commit even after the state has been saved.
        getParentFragmentManager().beginTransaction().replace(getId(), SupplierDetailFragment.newInstance(appId, name))
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
