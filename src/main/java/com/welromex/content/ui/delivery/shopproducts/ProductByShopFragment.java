/*
 * Shows one alphabetical list that mixes the brands and the standalone shops held by the
 * application object, and opens the matching screen when a row is tapped. The fragment owns
 * tradingList and hands that same list object to ShopProductAdapter, so loadShopsAndBrands refills
 * it in place and then notifies the adapter instead of building a new one. The adapter reports
 * taps back through onItemClick, which sends shops to ServiceActivity and brands to ShopsActivity.
 */
package com.welromex.content.ui.delivery.shopproducts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welromex.content.object.Shop;
import com.welromex.content.object.Trading;
import com.welromex.content.ui.delivery.ServiceActivity;
import com.welromex.content.ui.saigontaste.Brand;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProductByShopFragment extends Fragment implements ShopProductAdapter.OnItemClickListener {
    /**
     * Shared with the adapter by reference, so clear and refill it rather than reassigning it, or
     * the adapter keeps showing the old list.
     */
    private List<Trading> tradingList = new ArrayList<>();
    private ShopProductAdapter adapter;
    private RecyclerView rv;

    private OnFragmentInteractionListener mListener;

    public ProductByShopFragment() {
    }

    public static ProductByShopFragment newInstance() {
        return new ProductByShopFragment();
    }

    public static ProductByShopFragment newInstance(String param1, String param2) {
        return new ProductByShopFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_product_by_shop, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv = view.findViewById(R.id.rv);
        // The adapter is built before loading so that notifyDataSetChanged in loadShopsAndBrands
        // has a target; loading first would call it on a null adapter.
        adapter = new ShopProductAdapter(tradingList);
        adapter.setOnItemClickListener(this);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);

        loadShopsAndBrands();
    }

    private void loadShopsAndBrands() {
        // Clearing first keeps a recreated view, which runs this method again on the same fragment
        // instance, from duplicating every entry.
        tradingList.clear();
        tradingList.addAll(NailSpaApplication.getInstance().mBrands);
        tradingList.addAll(NailSpaApplication.getInstance().mSingleShops);
        // Sorts with String.compareTo, which is case-sensitive, so "Zeta" comes before "alpha"
        // because uppercase letters compare lower; names must be non-null since compareTo is
        // called on them.
        Collections.sort(tradingList, (o1, o2) -> o1.name.compareTo(o2.name));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(Trading trading) {
        // Shops and brands go to different screens; a Trading that is neither is ignored.
        if (trading instanceof Shop) {
            //Go to service activity
            Intent intent = new Intent(getContext(), ServiceActivity.class);
            // The shop's name goes under title, its address under description and the Shop object
            // itself under content, so Trading must be Serializable or Parcelable for putExtra to
            // accept it.
            intent.putExtra("title", trading.name);
            intent.putExtra("description", ((Shop) trading).address);
            intent.putExtra("content", trading);
            intent.putExtra("service_list_type", 2);
            startActivity(intent);

        } else if (trading instanceof Brand) {
            //Go to the shops of the brand
            Intent intent = new Intent(getActivity(), ShopsActivity.class);
            // Brands send no description; ShopsActivity gets only the title and the Brand under
            // content.
            intent.putExtra("title", trading.name);
            intent.putExtra("content", trading);
            startActivity(intent);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
