/*
 * Shows one supplier application's service categories and swaps to a paged service list for a
 * tapped category. The application id and display name arrive through newInstance arguments, and
 * the id is used for both the category request and the service fragment. Categories are fetched on
 * every view creation into NailSpaApplication.mSupplierPackages, which the list adapter reads. A
 * child back-stack listener shows the services container while entries exist and the category list
 * otherwise, so popping the services fragment brings the categories back.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welromex.content.adapter.PackageServicesAdapter;
import com.welromex.content.object.PackageServices;
import com.welromex.content.object.PackageServicesResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A supplier (another application) and its service categories, kept in
 * NailSpaApplication.mSupplierPackages. A tap shows that category's services, paged, from the
 * supplier's application.
 */
public class SupplierDetailFragment extends Fragment {
    /**
     * TAG_SERVICES is used both as the child fragment tag and as its back-stack name.
     */
    private static final String ARG_APP_ID = "app_id";
    private static final String ARG_NAME = "name";
    private static final String TAG_SERVICES = "fm_supplier_services";

    private OnFragmentInteractionListener mListener;
    private String mApplicationId;
    private String mName;
    private PackageServicesAdapter mPackageServicesAdapter;
    private AVLoadingIndicatorView mLoadingView;
    private View mCategoriesView;
    private View mServicesView;

    public SupplierDetailFragment() {
        // Required empty public constructor
    }

    public static SupplierDetailFragment newInstance(String appId, String name) {
        SupplierDetailFragment fragment = new SupplierDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_APP_ID, appId);
        args.putString(ARG_NAME, name);
        fragment.setArguments(args);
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
        if (getArguments() != null) {
            mApplicationId = getArguments().getString(ARG_APP_ID);
            // The name falls back to an empty string, so the title shows nothing rather than null
            // when no name was passed.
            mName = getArguments().getString(ARG_NAME, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_supplier_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView nameTextView = view.findViewById(R.id.name_textView);
        nameTextView.setText(mName);
        mLoadingView = view.findViewById(R.id.progress_bar);
        mCategoriesView = view.findViewById(R.id.categories_view);
        mServicesView = view.findViewById(R.id.root_view);

        // The shared list is created on first use, so the adapter and loadCategories can both rely
        // on it being present.
        if (NailSpaApplication.getInstance().mSupplierPackages == null) {
            NailSpaApplication.getInstance().mSupplierPackages = new ArrayList<>();
        }
        ListView listView = view.findViewById(R.id.package_listView);
        mPackageServicesAdapter = new PackageServicesAdapter(getActivity(), NailSpaApplication.getInstance().mSupplierPackages);
        listView.setAdapter(mPackageServicesAdapter);
        listView.setOnItemClickListener((adapterView, v, position, id) -> showServicesOfCategory(position));
        // A back-stack count above 0 means a services fragment has been pushed into root_view. For
        // example, a tap moves the count from 0 to 1 and shows services, and a pop back to 0 shows
        // categories again.
        getChildFragmentManager().addOnBackStackChangedListener(() -> {
            boolean showingServices = getChildFragmentManager().getBackStackEntryCount() > 0;
            mServicesView.setVisibility(showingServices ? View.VISIBLE : View.GONE);
            mCategoriesView.setVisibility(showingServices ? View.GONE : View.VISIBLE);
        });
        // Runs on every view creation, so categories cached from an earlier visit show until the
        // reply replaces them.
        loadCategories();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void loadCategories() {
        mLoadingView.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(getActivity()).getListCategories(mApplicationId).enqueue(new Callback<PackageServicesResponse>() {
            @Override
            public void onResponse(Call<PackageServicesResponse> call, Response<PackageServicesResponse> response) {
                if (mLoadingView != null) mLoadingView.setVisibility(View.GONE);
                // Only a successful reply with its success flag set replaces the categories. A
                // failure keeps whatever was listed before.
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    // The list is refilled in place because the adapter holds this same list
                    // object, and notifyDataSetChanged only redraws what that list contains.
                    NailSpaApplication.getInstance().mSupplierPackages.clear();
                    for (PackageServices packageServices : response.body().data) {
                        NailSpaApplication.getInstance().mSupplierPackages.add(packageServices);
                    }
                    mPackageServicesAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<PackageServicesResponse> call, Throwable t) {
                if (mLoadingView != null) mLoadingView.setVisibility(View.GONE);
            }
        });
    }

    private void showServicesOfCategory(int position) {
        // A tap past the end of the list is ignored.
        if (position >= NailSpaApplication.getInstance().mSupplierPackages.size()) return;
        PackageServices category = NailSpaApplication.getInstance().mSupplierPackages.get(position);
        ServicesSearchPagingFragment fragment = ServicesSearchPagingFragment.newInstance();
        // The service fragment receives the supplier's application id and the category id and name
        // through its fields, before the transaction commits.
        fragment.mApplicationId = mApplicationId;
        fragment.mCurrentCategoryID = category.id;
        fragment.mCategoryName = category.name;
        // replace plus addToBackStack is what raises the back-stack count that the listener in
        // onViewCreated watches.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.root_view, fragment, TAG_SERVICES)
                .addToBackStack(TAG_SERVICES)
                .commit();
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
