/*
 * Shows the service categories as a two-column grid that can also hold shop service groups with
 * full-width headers, loading each from the server only when its list is empty. onCreateView wires
 * the error view and calls initCategoriesHaveShops before loadPackageServicesList, because the
 * network callbacks notify the adapter that setup attaches. Categories are cached in
 * NailSpaApplication.mPackageServices, so a later visit reuses them without a request, while shop
 * services live in this fragment's own list. Any failed call shows the error view, whose retry
 * button hides it and runs the loads again. The host activity must implement
 * OnFragmentInteractionListener, and must be a Main2Activity for the single-category shortcut.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.object.PackageServices;
import com.welromex.content.object.PackageServicesResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.fragment.recyclerviewheader.CategoriesAndShopCategoryAdapter;
import com.welromex.content.ui.fragment.recyclerviewheader.MarginDecoration;
import com.welromex.content.ui.fragment.recyclerviewheader.ShopServices;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoriesServiceFragment extends Fragment {

    /**
     * Filled from the server and shared with the grid adapter by reference; while it is empty each
     * load requests it again.
     */
    private List<ShopServices> shopServices = new ArrayList<>();
    private RecyclerView recyclerView;

    // UI of error view
    private View mErrorView;
    private Button mRetryButton;
    private TextView mCanNotGetTextView;

    private OnFragmentInteractionListener mListener;

    public CategoriesServiceFragment() {
        // Required empty public constructor
    }

    public static CategoriesServiceFragment newInstance() {
        CategoriesServiceFragment fragment = new CategoriesServiceFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time with a
        // RuntimeException.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories_service, container, false);


        // UI of error view
        mErrorView = view.findViewById(R.id.error_view);
        mRetryButton = view.findViewById(R.id.retry_button);
        mCanNotGetTextView = view.findViewById(R.id.can_not_get_textView);
        // Hiding the error first lets a second failure show it again; lists already filled are not
        // requested again, since each request checks for an empty list first.
        mRetryButton.setOnClickListener(v -> {
            mErrorView.setVisibility(View.GONE);
            loadPackageServicesList();
        });

        recyclerView = view.findViewById(R.id.package_recyclerView);
        // Must run before loadPackageServicesList, whose callbacks call recyclerView.getAdapter().
        initCategoriesHaveShops();
        loadPackageServicesList();
        return view;
    }

    private void initCategoriesHaveShops() {
        recyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        recyclerView.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        // The adapter receives the app-wide category list and this fragment's shop-services list
        // by reference, so filling either one and notifying updates the grid.
        CategoriesAndShopCategoryAdapter adapter = new CategoriesAndShopCategoryAdapter(NailSpaApplication.getInstance().mPackageServices, shopServices, getActivity());
        recyclerView.setAdapter(adapter);

        // Headers take the full row width.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 2 spans, a header returns 2 and fills its whole row, while each item
                // returns 1 so two items share a row.
                return adapter.isHeader(position) ? manager.getSpanCount() : 1;
            }
        });
    }

    /**
     * Lays out categories alone with PackageProductAdapter; the column count follows
     * service_showing_type, matching the row layout that adapter inflates.
     */
    private void initCategoriesOnly() {
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager layoutManager;

        // Two columns when service_showing_type is 3, otherwise a single column.
        if (NailSpaApplication.getInstance().getCompanyProfile().service_showing_type == 3) {
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        } else {
            layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new PackageProductAdapter());
    }

    private void loadPackageServicesList() {

        // Add "Shop Services" if shop allows.
        if (shopServices.isEmpty() && NailSpaApplication.getInstance().getCompanyProfile().show_shop_service == 1) {
            // Requested only while the list is empty and show_shop_service is 1. The categories
            // request below runs independently, so the two may complete in either order, each
            // notifying the same adapter.
            RetrofitAPI.getInstance(getActivity()).getServicesOfShop(APIs.getApplicationId(getActivity()))
                    .enqueue(new Callback<ShopServices.Response>() {
                        @Override
                        public void onResponse(Call<ShopServices.Response> call, Response<ShopServices.Response> response) {
                            // A missing body or a false success flag is handled the same as a
                            // network failure.
                            if (response.isSuccessful() && response.body() != null && response.body().success) {
                                for (ShopServices services : response.body().data) {
                                    shopServices.add(services);
                                }
                                // Retrofit runs enqueue callbacks on the Android main thread, so
                                // the adapter can be notified directly here.
                                recyclerView.getAdapter().notifyDataSetChanged();
                            } else {
                                showErrorGetPackages();
                            }
                        }

                        @Override
                        public void onFailure(Call<ShopServices.Response> call, Throwable t) {
                            showErrorGetPackages();
                        }
                    });
        }

        // Add "Service" list.
        if (NailSpaApplication.getInstance().mPackageServices.isEmpty()) {
            // Skipped when categories are already cached in the application object.
            RetrofitAPI.getInstance(getActivity()).getListCategories(APIs.getApplicationId(getActivity())).enqueue(new Callback<PackageServicesResponse>() {
                @Override
                public void onResponse(Call<PackageServicesResponse> call, Response<PackageServicesResponse> response) {
                    if (response.isSuccessful() && response.body().success) {
                        // A single category without shop services opens its services directly.
                        if (response.body().data.size() == 1 && NailSpaApplication.getInstance().getCompanyProfile().show_shop_service == 0) {
                            // In this branch the category is not cached, so mPackageServices stays
                            // empty and each later load repeats the request; the null check skips
                            // the jump once the fragment is detached.
                            if (getActivity() != null) {
                                ((Main2Activity) getActivity()).mPackageServicesFragment.showServicesOfCategory(response.body().data.get(0), null, 1);
                            }
                        } else {
                            // Cleared before adding so the cache holds exactly this response and
                            // never repeats entries.
                            NailSpaApplication.getInstance().mPackageServices.clear();
                            for (PackageServices packageServices : response.body().data) {
                                NailSpaApplication.getInstance().mPackageServices.add(packageServices);
                            }
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    } else {
                        showErrorGetPackages();
                    }

                }

                @Override
                public void onFailure(Call<PackageServicesResponse> call, Throwable t) {
                    showErrorGetPackages();
                }
            });
        }

    }

    private void showErrorGetPackages() {
        // The translated text is used as a format pattern with getServicesName() as its argument;
        // shop-service and category failures show the same message.
        mCanNotGetTextView.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("can_not_get_x_from_server"), NailSpaApplication.getInstance().getServicesName()));
        mErrorView.setVisibility(View.VISIBLE);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed does nothing once the host is gone.
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }









    /*********************
                * ADAPTER *
     *********************/
    // Adapter
    private class PackageProductAdapter extends RecyclerView.Adapter<PackageProductHolders> {

        /**
         * Type 3 inflates the grid cell layout to match the two-column manager in
         * initCategoriesOnly; any other type uses the one-line layout.
         */
        @Override
        public PackageProductHolders onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v;
            if (NailSpaApplication.getInstance().getCompanyProfile().service_showing_type == 3) {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_package_product, null);
            } else {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_package_product_one_line, null);
            }
            PackageProductHolders packageProductHolders = new PackageProductHolders(v);
            return packageProductHolders;
        }

        @Override
        public void onBindViewHolder(PackageProductHolders holder, int i) {
            PackageServices packageServices = NailSpaApplication.getInstance().mPackageServices.get(i);

            // Categories without a picture, null or empty, show the company logo instead, with the
            // launcher icon while loading and on error.
            if ((packageServices.picture == null) || packageServices.picture.isEmpty()) {
                Picasso.get().load(NailSpaApplication.getInstance().getCompanyProfile().logoUrl)
                        .fit()
                        .centerCrop()
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .into(holder.background_imageView);
            } else {
                Picasso.get().load(packageServices.picture)
                        .fit()
                        .centerCrop()
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .into(holder.background_imageView);
            }

            holder.name_textView.setText(packageServices.name);
        }

        @Override
        public int getItemCount() {
            // The count reads the shared cache each time, so any change to that list needs a
            // notify on this adapter before the next layout pass.
            return NailSpaApplication.getInstance().mPackageServices.size();
        }
    }

    // Package Product Holder

    class PackageProductHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name_textView;
        public ImageView background_imageView;

        public PackageProductHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            background_imageView = (ImageView) itemView.findViewById(R.id.background_imageView);
            name_textView = (TextView) itemView.findViewById(R.id.name_textView);
        }

        @Override
        public void onClick(View v) {
            // Show Package Service Detail
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            ((Main2Activity) getActivity()).mPackageServicesFragment.showServicesOfCategory(
                    NailSpaApplication.getInstance().mPackageServices.get(getAdapterPosition()),
                    null,
                    NailSpaApplication.getInstance().mPackageServices.get(getAdapterPosition()).buy_online);

        }
    }
}
