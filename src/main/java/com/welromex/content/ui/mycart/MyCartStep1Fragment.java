package com.welromex.content.ui.mycart;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.MyCartAdapter;
import com.welromex.content.object.MyCart;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First step of My cart: the user's saved carts (getCartDataByUser). Update opens the cart's
 * points and coupons step; delete cancels the cart on the server (cancelCartData).
 */
public class MyCartStep1Fragment extends Fragment {
    private final List<MyCart> mMyCarts = new ArrayList<>();
    private MyCartAdapter mAdapter;
    private TextView mEmptyTextView;
    private OnFragmentInteractionListener mListener;

    public static MyCartStep1Fragment newInstance() {
        return new MyCartStep1Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_cart_step1, container, false);
        ListView listView = view.findViewById(R.id.my_cart_listView);
        mEmptyTextView = view.findViewById(R.id.empty_textView);
        mEmptyTextView.setText(NailSpaApplication.getInstance().getStringTranslated("your_cart_is_empty"));
        mAdapter = new MyCartAdapter(this, mMyCarts);
        listView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        loadMyCarts();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void loadMyCarts() {
        String userId = String.valueOf(NailSpaApplication.getInstance().getUser_2().getId());
        RetrofitAPI.getInstance(getActivity()).getCartDataByUser(APIs.getApplicationId(getActivity()), userId).enqueue(new Callback<CartData>() {
            @Override
            public void onResponse(Call<CartData> call, Response<CartData> response) {
                if (!isAdded()) return;
                mMyCarts.clear();
                if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
                    for (CartData.Cart cart : response.body().data) {
                        StringBuilder json = new StringBuilder();
                        if (cart.items != null) {
                            for (CartData.Item item : cart.items) {
                                if (json.length() > 0) json.append(",");
                                json.append(item.id).append("-").append(item.amount);
                            }
                        }
                        MyCart myCart = new MyCart(cart.id, (cart.ondate == null ? "" : cart.ondate) + " " + (cart.ontime == null ? "" : cart.ontime), "");
                        myCart.setJson(json.toString());
                        myCart.setUsingPoints(cart.point_used);
                        mMyCarts.add(myCart);
                    }
                }
                mAdapter.notifyDataSetChanged();
                mEmptyTextView.setVisibility(mMyCarts.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<CartData> call, Throwable t) {
                if (!isAdded()) return;
                mEmptyTextView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Asks, then cancels the cart on the server and drops it from the list.
     */
    public void deleteMyCart(MyCart myCart) {
        Utils.showDialogYesNo(getActivity(), "", NailSpaApplication.getInstance().getStringTranslated("delete_cart"), (dialog, which) -> {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("app_id", APIs.getApplicationId(getActivity()));
            builder.addFormDataPart("cart_id", String.valueOf(myCart.getId()));
            builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()));
            RetrofitAPI.getInstance(getActivity()).cancelCartData(builder.build()).enqueue(new Callback<RetrofitAPI.Response>() {
                @Override
                public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                    if (!isAdded()) return;
                    if (response.isSuccessful() && response.body() != null && response.body().success) {
                        mMyCarts.remove(myCart);
                        mAdapter.notifyDataSetChanged();
                        mEmptyTextView.setVisibility(mMyCarts.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        Utils.showDialog(getActivity(), "", NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
                    }
                }

                @Override
                public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                    if (!isAdded()) return;
                    Utils.showDialog(getActivity(), "", NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
                }
            });
        }, null);
    }

    /**
     * Opens the points and coupons step for the cart at position.
     */
    public void editMyCart(int position) {
        ((MyCartActivity) getActivity()).editMyCart(mMyCarts.get(position));
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
