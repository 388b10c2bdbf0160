/*
 * A fragment that shows one category's products in a grid, lets the user change each product's
 * quantity, and opens a product detail screen on tap. The category comes from the arguments set by
 * newInstance, its products are fetched over Retrofit when the view is created, and after each
 * load and on every resume the selected counts are copied from the application-wide order list so
 * the grid matches the cart. Quantity changes go to the host activity through OnPurchaseChange,
 * which is set in onAttach; the host must also be a SaigonTasteGiftCoffeeActivity, which calls
 * back to trigger a reload.
 */
package com.welromex.content.ui.saigontaste.newui.giftncoffee;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.adapter.ProductsGridAdapter;
import com.welromex.content.object.PackageServices;
import com.welromex.content.object.Service;
import com.welromex.content.object.ServicesResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.saigontaste.newui.booking.OnPurchaseChange;
import com.welromex.content.ui.saigontaste.newui.booking.OnQtyChange;
import com.welromex.content.ui.saigontaste.newui.productdetail.SaigonTasteProductDetailActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftCoffeeFragment extends Fragment {

    /**
     * Set by ButterKnife.bind in onCreateView; null before that.
     */
    @BindView(R.id.id_gv_product)
    GridView gvCategory;
    private PackageServices mPackageServices;
    /**
     * The adapter holds this same list, so loads clear and refill it in place; assigning a new
     * list would leave the adapter showing the old one.
     */
    private ArrayList<Service> mListProduct;
    private ProductsGridAdapter adapter;
    private ACProgressFlower mACProgressFlower;
    private OnPurchaseChange mPurchaseListener;

    /**
     * Stores the category under "CATEGORY", the key onCreate reads. A fragment built with the bare
     * constructor has no category, and onCreateView then throws a NullPointerException when it
     * reads the id.
     */
    public static GiftCoffeeFragment newInstance(PackageServices serviceItems) {
        GiftCoffeeFragment fragment = new GiftCoffeeFragment();
        Bundle args = new Bundle();
        args.putParcelable("CATEGORY", serviceItems);
        fragment.setArguments(args);
        return fragment;
    }

    public GiftCoffeeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPackageServices = (PackageServices) getArguments().getParcelable("CATEGORY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_coffee_tab, container, false);
        ButterKnife.bind(this, rootView);

        mListProduct = new ArrayList<>();
        // The adapter reports plus and minus taps with the row position. Each handler writes the
        // new count onto the list item at that position, hands that item to the host, and redraws
        // the grid.
        adapter = new ProductsGridAdapter(getActivity(),
                mListProduct, new OnQtyChange() {
            @Override
            public void onAddProduct(Service product, int position) {
                mListProduct.get(position).setCountSelected(product.getCountSelected() + 1);
                mPurchaseListener.onUpdatePurchase(mListProduct.get(position));
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onRemoveProduct(Service product, int position) {
                mListProduct.get(position).setCountSelected(product.getCountSelected() - 1);
                mPurchaseListener.onUpdatePurchase(mListProduct.get(position));
                adapter.notifyDataSetChanged();
            }
        });

        gvCategory.setAdapter(adapter);
        // The Service is sent as a Parcelable extra under "service", so the cast needs Service to
        // implement Parcelable.
        gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(getActivity(), SaigonTasteProductDetailActivity.class);
                it.putExtra("service", (Parcelable) mListProduct.get(position));
                startActivity(it);
            }
        });

        // Runs each time the view is created, so a recreated view fetches the category again.
        loadCategoryProducts(mPackageServices.id);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host activity must be a SaigonTasteGiftCoffeeActivity, or the cast below throws
        // ClassCastException.
        super.onViewCreated(view, savedInstanceState);

        ((SaigonTasteGiftCoffeeActivity) getActivity()).setmOrderRefreshListener(new SaigonTasteGiftCoffeeActivity.OrderRefreshListener() {
            @Override
            public void onRefreshOrder() {
                // The category's products are reloaded, and updateProductQty copies the cart's
                // counts onto them.
                loadCategoryProducts(mPackageServices.id);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so the listener is set before any quantity callback
        // can fire.
        if (context instanceof OnPurchaseChange) {
            mPurchaseListener = (OnPurchaseChange) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer points at the activity once detached.
        mPurchaseListener = null;
    }

    /**
     * Shows the loading dialog and queues the request; the callbacks run on the main thread. The
     * list is replaced only when the body is present, marked successful and has data; otherwise
     * the current products stay. The dialog is dismissed on every path.
     */
    private void loadCategoryProducts(int id) {
        showProgressDialog();
        Call<ServicesResponse> call = RetrofitAPI.getInstance(getActivity()).getListProductByCategoryID(APIs.getApplicationId(getActivity()), id);
        call.enqueue(new Callback<ServicesResponse>() {
            @Override
            public void onResponse(Call<ServicesResponse> call, Response<ServicesResponse> response) {
                if (response.body() != null
                        && response.body().success
                        && response.body().data != null) {
                    mListProduct.clear();
                    mListProduct.addAll(response.body().data);
                    updateProductQty();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<ServicesResponse> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request is asynchronous, so the list can still be empty here; this guard skips
        // syncing until products exist.
        if (mListProduct.size() > 0) {
            updateProductQty();
        }
    }


    /**
     * For each entry in the shared order list, scans the products for the same id and copies its
     * selected count. For example, if the order list holds id 7 with count 2 and the grid has id
     * 7, that product shows 2. Products with no match keep the count they already had. The grid is
     * redrawn even when the order list is empty, so a fresh load always appears.
     */
    private void updateProductQty() {
        if (NailSpaApplication.getInstance().mListProductOrderDB.size() > 0) {
            for (int i = 0; i < NailSpaApplication.getInstance().mListProductOrderDB.size(); i++) {
                Service orderProduct = NailSpaApplication.getInstance().mListProductOrderDB.get(i);
                for (int j = 0; j < mListProduct.size(); j++) {
                    if (mListProduct.get(j).getId() == orderProduct.getId()) {
                        mListProduct.get(j).setCountSelected(orderProduct.getCountSelected());
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void showProgressDialog() {
        // Built only once and made non-cancelable, so the user cannot dismiss it while a load is
        // running.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        // The isShowing check stops a second show when a new load starts before the previous one
        // finishes.
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    private void dismissProgressDialog() {
        // The null check covers a dismiss that happens before the dialog was ever built.
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }
}
