package com.welromex.content.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.object.PackageServices;
import com.welromex.content.object.Service;
import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsandspa.R;

/**
 * Tab "SERVICES" when services are shown by category. Switches a child fragment in R.id.root_view
 * between the categories grid (TAG_CATEGORIES) and the paged services of one category
 * (TAG_SERVICES). mCurrentShowStyle records which one is showing. The host must be Main2Activity.
 */
public class PackageServicesFragment extends Fragment {
    public static final String TAG_CATEGORIES = "fm_categories_service";
    public static final String TAG_SERVICES = "fm_services";

    private OnFragmentInteractionListener mListener;
    public String mCurrentShowStyle = "";

    public PackageServicesFragment() {
        // Required empty public constructor
    }

    public static PackageServicesFragment newInstance() {
        return new PackageServicesFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_package_services, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before the categories child is created, because that child may call
        // showServicesOfCategory as soon as its categories arrive.
        ((Main2Activity) getActivity()).mPackageServicesFragment = this;
        if (mCurrentShowStyle.isEmpty()) {
            showCategories(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Shows the categories grid, reusing the child kept under TAG_CATEGORIES. With
     * addToBackStack the switch is animated and put on the back stack.
     */
    public void showCategories(boolean addToBackStack) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (addToBackStack) {
            transaction.setCustomAnimations(com.welromex.saigontaste.R.anim.enter_from_left, com.welromex.saigontaste.R.anim.exit_to_right, com.welromex.saigontaste.R.anim.enter_from_right, com.welromex.saigontaste.R.anim.exit_to_left);
            transaction.addToBackStack(TAG_CATEGORIES);
        }
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_CATEGORIES);
        if (fragment == null) {
            fragment = CategoriesServiceFragment.newInstance();
        }
        transaction.replace(R.id.root_view, fragment, TAG_CATEGORIES);
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        mCurrentShowStyle = TAG_CATEGORIES;
    }

    /**
     * Shows the services of a category: a company category (category set, service null) or a
     * shop's category (service set, category null). buyOnline is the category's buy_online flag.
     */
    public void showServicesOfCategory(PackageServices category, Service service, int buyOnline) {
        if (category == null && service == null) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(com.welromex.saigontaste.R.anim.enter_from_right, com.welromex.saigontaste.R.anim.exit_to_left,
                com.welromex.saigontaste.R.anim.enter_from_left, com.welromex.saigontaste.R.anim.exit_to_right);

        Fragment fragment = fragmentManager.findFragmentByTag(TAG_SERVICES);
        ServicesSearchPagingFragment servicesFragment = fragment instanceof ServicesSearchPagingFragment
                ? (ServicesSearchPagingFragment) fragment : ServicesSearchPagingFragment.newInstance();
        servicesFragment.mApplicationId = APIs.getApplicationId(getActivity());
        if (category != null) {
            servicesFragment.mCurrentCategoryID = category.id;
            servicesFragment.mCategoryName = category.name;
        } else {
            servicesFragment.mCurrentCategoryID = service.getId();
            servicesFragment.mCategoryName = service.getName();
        }
        // A new category always starts from its first page with an empty search.
        servicesFragment.isLazyLoad = false;
        servicesFragment.isRestartSearch = true;
        if (servicesFragment.mServiceList != null) {
            servicesFragment.mServiceList.clear();
        }

        transaction.replace(R.id.root_view, servicesFragment, TAG_SERVICES);
        transaction.addToBackStack(TAG_SERVICES);
        transaction.commitAllowingStateLoss();
        mCurrentShowStyle = TAG_SERVICES;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
