/*
 * Shows service categories as an expandable multi-level list and, when a leaf is tapped, asks
 * Main2Activity to show that category's products. onCreateView requests the categories from the
 * server. A successful response is cached on the application as mProductsCategories and also
 * flattened into mChildsProductsCategories, and then the list is filled from
 * DataProvider.getInitialItems. onActivityCreated creates the adapter and fills it at once when
 * categories are already cached, or shows the loading indicator until the response arrives.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.products.ProductsCategories;
import com.welromex.content.products.data.BaseItem;
import com.welromex.content.products.data.DataProvider;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.LevelBeamView;
import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import pl.openrnd.multilevellistview.ItemInfo;
import pl.openrnd.multilevellistview.MultiLevelListAdapter;
import pl.openrnd.multilevellistview.MultiLevelListView;
import pl.openrnd.multilevellistview.OnItemClickListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServicesCategoriesFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    @BindView(R.id.services_listView)
    MultiLevelListView mServicesListView;
    @BindView(R.id.avloadingIndicatorView)
    AVLoadingIndicatorView mLoadingView;

    /**
     * Created in onActivityCreated, and showProductCategories depends on it being set.
     */
    private ListAdapter mListAdapter;

    public ServicesCategoriesFragment() {
        // Required empty public constructor
    }

    public static ServicesCategoriesFragment newInstance() {
        return new ServicesCategoriesFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_services_categories, container, false);
        ButterKnife.bind(this, view);
        getProductsCategories();
        return view;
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mListAdapter = new ListAdapter();
        mServicesListView.setAdapter(mListAdapter);
        mServicesListView.setOnItemClickListener(mOnItemClickListener);
        // A cached response from an earlier load lets the list appear without waiting for the
        // request.
        if (NailSpaApplication.getInstance().mProductsCategories == null) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.GONE);
            mListAdapter.setDataItems(DataProvider.getInitialItems());
        }
    }

    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClicked(MultiLevelListView parent, View view, Object item,
                                  ItemInfo itemInfo) {
            // The host must be a Main2Activity, or the cast throws. The tapped item's id and name
            // pick the products to show.
            Main2Activity mainActivity = (Main2Activity) getActivity();
            mainActivity.showProductsByCategoryId(((BaseItem) item).id,
                    ((BaseItem) item).getName());
        }

        @Override
        public void onGroupItemClicked(MultiLevelListView parent, View view, Object item,
                                       ItemInfo itemInfo) {
        }
    };

    /**
     * Supplies the tree to MultiLevelListView by asking DataProvider for each item's children and
     * whether it can expand.
     */
    private class ListAdapter extends MultiLevelListAdapter {
        @Override
        public List<?> getSubObjects(Object object) {
            return DataProvider.getSubItems((BaseItem) object);
        }

        @Override
        public boolean isExpandable(Object object) {
            return DataProvider.isExpandable((BaseItem) object);
        }

        @Override
        public View getViewForObject(Object object, View convertView, ItemInfo itemInfo) {
            ViewHolder holder;

            // New rows get a ViewHolder stored as the view's tag, so recycled rows skip the
            // findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.list_item_services_categories, null);

                holder.nameView = (TextView) convertView.findViewById(R.id.dataItemName);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.dataItemArrow);
                holder.levelBeamView = (LevelBeamView) convertView.findViewById(R.id.dataItemLevelBeam);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(((BaseItem) object).getName());

            // The arrow appears only on expandable rows and points up while the row is open.
            if (itemInfo.isExpandable()) {
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.arrowView.setImageResource(itemInfo.isExpanded()
                        ? com.welromex.saigontaste.R.drawable.arrow_up : com.welromex.saigontaste.R.drawable.arrow_down);
            } else {
                holder.arrowView.setVisibility(View.GONE);
            }

            // The beam view is given the row's depth in the tree.
            holder.levelBeamView.setLevel(itemInfo.getLevel());

            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
            ImageView arrowView;
            LevelBeamView levelBeamView;
        }
    }

    private void getProductsCategories() {
        RetrofitAPI.getInstance(getActivity()).getServicesCategories(APIs.getApplicationId(getActivity())).enqueue(new Callback<ProductsCategories>() {
            @Override
            public void onResponse(Call<ProductsCategories> call, Response<ProductsCategories> response) {
                // Only a successful HTTP response updates the cache and the list. Otherwise, and
                // on failure, the loading indicator stays as it was.
                if (response.isSuccessful()) {
                    NailSpaApplication.getInstance().mProductsCategories = response.body();
                    getAllProductsCategories(response.body().data);
                    showProductCategories();
                }
            }

            @Override
            public void onFailure(Call<ProductsCategories> call, Throwable t) {

            }
        });
    }

    // Collects every category of the tree, depth first, into the application's flat list
    private void getAllProductsCategories(List<ProductsCategories.Childs> parentProductsCategories) {
        // Entries are appended and nothing is cleared here. For a tree A{B, C{D}}, the order is A,
        // B, C, D.
        if (parentProductsCategories != null && !parentProductsCategories.isEmpty()) {
            for (ProductsCategories.Childs productsCategories : parentProductsCategories) {
                NailSpaApplication.getInstance().mChildsProductsCategories.add(productsCategories);
                if (!productsCategories.childs.isEmpty()) {
                    getAllProductsCategories(productsCategories.childs);
                }
            }
        }
    }

    /**
     * Hides the indicator and fills the list from DataProvider.
     */
    public void showProductCategories() {
        mLoadingView.setVisibility(View.GONE);
        mListAdapter.setDataItems(DataProvider.getInitialItems());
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
}
