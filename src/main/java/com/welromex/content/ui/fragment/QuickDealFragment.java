/*
 * Lists the services flagged as quick deals and lets the user buy or sell one by swiping its row.
 * When the host activity is created, the fragment copies each quick-deal service from the
 * application-wide list into mServiceList, then attaches an adapter and a swipe detector to the
 * list view. A swipe calls buyGold or sellGold; each posts a request through Retrofit behind a
 * blocking progress dialog and, on success, copies the returned credit, debit and item totals into
 * the shared user and the UserInfoView. A tap without a swipe opens ServiceDetailsActivity with
 * the service as JSON. setStartUpFragment must be called before onActivityCreated for the detector
 * to receive it.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.QuickDealServicesAdapter;
import com.welromex.content.object.Service;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.SwipeDetector;
import com.welromex.content.ui.ServiceDetailsActivity;
import com.welromex.content.ui.customview.UserInfoView;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuickDealFragment extends Fragment
{
    private OnFragmentInteractionListener mListener;
    /**
     * This list holds clones, so the per-row flags set on swipe do not change the application's
     * own Service objects. It is refilled in onActivityCreated and set to null on detach.
     */
    private List<Service>                 mServiceList = new ArrayList<>();
    private QuickDealServicesAdapter      servicesAdapter;
    /**
     * The dialog is built on first use and reused for every later request.
     */
    private ACProgressFlower              mACProgressFlower;

    @BindView(R.id.service_listView)
    ListView servicesListView;

    @BindView(R.id.user_info_view)
    UserInfoView userInfoView;

    /**
     * The framework recreates fragments through this public no-argument constructor, so any setup
     * has to go through setters rather than constructor arguments.
     */
    public QuickDealFragment() {}

    private StartUpFragment mStartUpFragment;

    public static QuickDealFragment newInstance() {
        QuickDealFragment fragment = new QuickDealFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to the listener here, so an activity that lacks the interface fails as
        // soon as it attaches, with its own name in the message.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_quick_deal, container, false);
        // Binding fills servicesListView and userInfoView from the inflated layout before
        // onActivityCreated reads them.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Service orgService;
        // Clearing first keeps a repeated onActivityCreated from adding the same quick deals
        // twice.
        mServiceList.clear();
        for (int i = 0; i < NailSpaApplication.getInstance().getServices().size(); i++) {
            orgService = NailSpaApplication.getInstance().getServices().get(i);
            if (orgService.isQuickDeal()) {
                try {
                    // If a service cannot be cloned, its stack trace is printed and that service
                    // is left out, while the loop continues with the rest.
                    mServiceList.add((Service) orgService.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }

        // When there are no quick deals, no adapter or listeners are attached and the list stays
        // empty.
        if (mServiceList != null && !mServiceList.isEmpty()) {
            servicesListView.setOnItemClickListener((parent, view, position, id) ->
            {
                // Rows whose parent id is 0 never open the detail screen.
                if (mServiceList.get(position).getParentID() != 0) {
                    if (mServiceList != null && position < mServiceList.size()) {
                        showServiceDetail(mServiceList.get(position));
                    }
                }
            });

            servicesAdapter = new QuickDealServicesAdapter(getActivity(), mServiceList);
            servicesListView.setAdapter(servicesAdapter);

            // The detector records the last gesture on the list, and the click handler below reads
            // swipeDetected and getAction for the same touch.
            SwipeDetector swipeDetector = new SwipeDetector();
            swipeDetector.setStartUpFragment(mStartUpFragment);

            // Swipe right-to-left sells the item, any other swipe buys it; a plain tap opens its detail
            AdapterView.OnItemClickListener onItemClickListener = (parent, view, position, id) -> {
                if (swipeDetector.swipeDetected()) {
                    // The row is marked as a quick deal before the balance checks, so it is marked
                    // even when the trade is then refused.
                    mServiceList.get(position).setShowQuickDeal(true);
                    if (swipeDetector.getAction() == SwipeDetector.Action.RL) {
                        // Selling needs at least one item; at zero or below, a translated message
                        // filled with the items label is shown and no request is made.
                        if (NailSpaApplication.getInstance().getUser_2().getTotalItems() <= 0) {
                            Toast.makeText(getActivity(), String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("your_items_is_not_enough_to_sell"), NailSpaApplication.getInstance().getItemsString()), Toast.LENGTH_SHORT).show();
                        } else {
                            mServiceList.get(position).setAddGold(false);
                            sellGold(mServiceList.get(position));
                            // The adapter is refreshed right away, before the server answers.
                            servicesAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Buying needs a balance at least equal to the sell price. For example, a
                        // balance of 40 against a price of 50 shows the points message instead.
                        if (NailSpaApplication.getInstance().getUser_2().getBalance() < mServiceList.get(position).getSell()) {
                            Toast.makeText(getActivity(), String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("your_points_is_not_enough_to_buy"), NailSpaApplication.getInstance().getPointsString()), Toast.LENGTH_SHORT).show();
                        } else {
                            mServiceList.get(position).setAddGold(true);
                            buyGold(mServiceList.get(position));
                            servicesAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (mServiceList.get(position).getParentID() != 0) {
                    showServiceDetail(mServiceList.get(position));
                }
            };
            servicesListView.setOnTouchListener(swipeDetector);
            servicesListView.setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * This must be set before onActivityCreated, because that is the only point where the value is
     * handed to the swipe detector.
     */
    public void setStartUpFragment(StartUpFragment startUpFragment) {
        this.mStartUpFragment = startUpFragment;
    }
    private void showServiceDetail(Service item) {
        Intent intent = new Intent(getActivity(), ServiceDetailsActivity.class);
        // The whole Service is serialized with Gson under the key "service_json" for the detail
        // activity to read back.
        intent.putExtra("service_json", new Gson().toJson(item));
        startActivity(intent);
    }

	/**
	 * Forwards the uri to the host only while it is attached, since onDetach clears mListener.
	 */
	public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // After detach the list is null, so nothing may read mServiceList until onActivityCreated
        // runs again.
        mServiceList = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void buyGold(Service selService) {
        // Locale.US keeps the decimal point as '.' whatever the device locale is. For example, id
        // 12, sell price 5.5 and unit count 3 give
        // {"12":{"price":"5.500000","amount":1,"unit":3}}.
        String itemsJson = String.format(Locale.US, "{\"%d\":{\"price\":\"%f\",\"amount\":1,\"unit\":%d}}", selService.getId(), selService.getSell(),  selService.getUnitCount());
        showProgressDialog();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        String userID = String.valueOf(NailSpaApplication.getInstance().getUser_2().getId());
        builder.addFormDataPart("app_id", APIs.getApplicationId(getActivity()));
        builder.addFormDataPart("cashier", userID);
        builder.addFormDataPart("current_user_id", NailSpaApplication.getInstance().getUser_2().getCustomerId());
        // Both the bill value and the amount to use are the sell price, and the amount to pay is
        // "0".
        builder.addFormDataPart("coupon_ids", "");
        builder.addFormDataPart("original_bill_value", String.valueOf(selService.getSell()));
        builder.addFormDataPart("i_want_to_use", String.valueOf(selService.getSell()));
        builder.addFormDataPart("amount_to_pay", "0");
        builder.addFormDataPart("itemJson", itemsJson);
        // The same user id also fills the cashier, customer and issuer parts.
        builder.addFormDataPart("user_id", userID);
        builder.addFormDataPart("customer", userID);
        builder.addFormDataPart("issuer", userID);

        // enqueue runs the request asynchronously, and Retrofit on Android delivers the callbacks
        // on the main thread, where updating the views is allowed.
        Call<CartData.BillResponse> call = RetrofitAPI.getInstance(getActivity()).proceedCashier(builder.build());
        call.enqueue(new Callback<CartData.BillResponse>() {
            @Override
            public void onResponse(Call<CartData.BillResponse> call, Response<CartData.BillResponse> response) {
                // Only a successful response whose body reports success changes the user;
                // otherwise the local state is left as it was.
                if (response.isSuccessful() && response.body().success) {

                    NailSpaApplication.getInstance().getUser_2().setCredit(response.body().total_credit);
                    NailSpaApplication.getInstance().getUser_2().setDebit(response.body().total_debit);
                    NailSpaApplication.getInstance().getUser_2().setTotalItems(response.body().total_items);
                    // The points value comes from the response's balance, and the items value from
                    // total_items, both formatted for display.
                    userInfoView.setPointsValue(Utils.formatNumber(response.body().getBalance()), true);
                    userInfoView.setItemsValue(Utils.formatNumber(response.body().total_items), true);
                }
                // The dialog is dismissed on every outcome, including onFailure, so it never stays
                // up after the request ends.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<CartData.BillResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    private void sellGold(Service selService) {
        String user_id = NailSpaApplication.getInstance().getUser_2().getId() + "";
        // A sale is priced at the service's buy value, whereas a purchase uses its sell value.
        String itemsJson = String.format(Locale.US, "{\"%d\":{\"price\":\"%f\",\"amount\":1,\"unit\":%d}}", selService.getId(), selService.getBuy(),  selService.getUnitCount());
        showProgressDialog();

        // Unlike buyGold, the sale sends the app id, the user id, the price and the item JSON as
        // separate arguments instead of a multipart form.
        Call<CartData.BillResponse> call = RetrofitAPI.getInstance(getActivity()).proceedSellItems(APIs.getApplicationId(getActivity()), user_id, selService.getBuy(), itemsJson);

        call.enqueue(new Callback<CartData.BillResponse>() {
            @Override
            public void onResponse(Call<CartData.BillResponse> call, Response<CartData.BillResponse> response) {
                if (response.isSuccessful() && response.body().success)
                {
                    // Only the sell path resets the application's selected services, and it does
                    // so before copying the new totals.
                    NailSpaApplication.getInstance().restartSelectedServices();
                    NailSpaApplication.getInstance().getUser_2().setCredit(response.body().total_credit);
                    NailSpaApplication.getInstance().getUser_2().setDebit(response.body().total_debit);
                    NailSpaApplication.getInstance().getUser_2().setTotalItems(response.body().total_items);
                    userInfoView.setPointsValue(Utils.formatNumber(response.body().getBalance()), true);
                    userInfoView.setItemsValue(Utils.formatNumber(response.body().total_items), true);
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<CartData.BillResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Setting cancelable to false keeps the back button from hiding the dialog while a request
     * runs, and the isShowing check prevents a second show if the dialog is already visible.
     */
    public void showProgressDialog()
    {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }

        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void dismissProgressDialog() {
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }
}
