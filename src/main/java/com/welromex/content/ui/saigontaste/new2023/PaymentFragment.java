/*
 * Shows a member card's transaction history as a paged, single-column list and opens a detail
 * dialog when a row is tapped. onCreate reads the card id from the arguments. onCreateView binds
 * the views, builds the list and requests the first page, and the scroll listener requests each
 * later page when the user reaches the bottom. The scroll listener and the network callbacks share
 * the paging state: itemLoaded is the offset of the next request, and loading lets only one
 * scroll-triggered request run at a time. One lazily built progress dialog is shown around each
 * request.
 */
package com.welromex.content.ui.saigontaste.new2023;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.popup.EWalletDetailDialogFragment;
import com.welromex.content.ui.popup.StaffDialogFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the card id and onCreate reads it back.
     */
    private static final String ARG_PARAM = "MemberCardID";
    /**
     * Page size, sent as a string with each history request.
     */
    private static final int lengthLoad = 20;
    private String mMemberCardID;

    @BindView(R.id.transaction_recyclerView)
    RecyclerView mTransactionRecyclerView;
    @BindView(R.id.load_more_view)
    View mLoadMoreView;
    private GridLayoutManager mGridLayoutManager;
    private TransactionItemAdapter mTransactionItemAdapter;
    private List<Transactions.Transaction> transactionList;
    private ACProgressFlower mACProgressFlower;

    /**
     * Count of items received so far, sent as the offset of the next page, so with pages of 20 the
     * second request starts at 20.
     */
    private int itemLoaded = 0;
    /**
     * Total record count reported by the server, refreshed from each successful response.
     */
    private int totalItem = 0;
    /**
     * Set once itemLoaded equals totalItem, after which the scroll listener stops requesting
     * pages.
     */
    private boolean endList = false;
    /**
     * Starts true so that scrolling cannot request a page before the first response arrives. It
     * is set while a page is requested and cleared when the reply or a failure arrives.
     */
    private boolean loading = true;
    /**
     * Scroll metrics kept as fields only for the listener's bottom-of-list check.
     */
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;

    /**
     * Column count for the grid layout; 1 makes it a plain vertical list.
     */
    int experiences_columns = 1;

    public PaymentFragment() {
        // Required empty public constructor
    }


    /**
     * Passes the card id through the argument bundle, which the framework keeps when it re-creates
     * the fragment.
     */
    public static PaymentFragment newInstance(String memberCardID) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, memberCardID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mMemberCardID stays null and is passed to the history request as
        // null.
        if (getArguments() != null) {
            mMemberCardID = getArguments().getString(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_payment2, container, false);
        // Binding has to run before initRecyclerViews, which uses the bound RecyclerView.
        ButterKnife.bind(this, view);
        initRecyclerViews();
        // Requests the first page at once; loading is already true, so scrolling can't start a
        // second request until this one ends.
        getListMemberCardHistory();
        return view;
    }

    /**
     * Builds the adapter over transactionList, which the history callback appends to, and wires
     * paging on scroll and the detail lookup on tap.
     */
    private void initRecyclerViews() {
        transactionList = new ArrayList<>();
        mTransactionItemAdapter = new TransactionItemAdapter(getActivity(), transactionList);
        mGridLayoutManager = new GridLayoutManager(getActivity(), experiences_columns);
        mTransactionRecyclerView.setLayoutManager(mGridLayoutManager);
        mTransactionRecyclerView.setAdapter(mTransactionItemAdapter);

        mTransactionRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll can reach the end, so upward scrolls are ignored.
                if (dy > 0) // check for scroll down
                {
                    if(!endList) {
                        visibleItemCount = mGridLayoutManager.getChildCount();
                        totalItemCount = mGridLayoutManager.getItemCount();
                        pastVisiblesItems = mGridLayoutManager.findFirstVisibleItemPosition();

                        // The bottom is reached when the first visible position plus the visible
                        // count covers every item, e.g. 15 + 5 >= 20. Setting loading before the
                        // call blocks repeat requests from further scroll events.
                        if (!loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = true;
                            getListMemberCardHistory();
                        }
                    }
                }
            }
        });

        mTransactionItemAdapter.setOnItemClickListener(new TransactionItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Transactions.Transaction dataObject) {
                // The transaction id arrives as a string; a non-numeric id makes parseInt throw
                // NumberFormatException.
                getListEWalletDetail(Integer.parseInt(dataObject.id));
            }
        });
    }

    /**
     * Fetches the detail of one transaction and shows it in a dialog. The progress dialog is
     * dismissed on every outcome.
     */
    private void getListEWalletDetail(int id) {
        showProgressDialog();
        Call<EWalletDetailResponse> detailResponseCall = RetrofitAPI.getInstance(getActivity())
                .getEwalletDetails(id);
        detailResponseCall.enqueue(new Callback<EWalletDetailResponse>() {
            @Override
            public void onResponse(Call<EWalletDetailResponse> call, Response<EWalletDetailResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().success) {
                        EWalletDetailResponse result = response.body();
                        // The dialog opens only when bill data is present; otherwise the tap just
                        // shows and hides the progress dialog.
                        if(result.mEWalletData.mBillData != null) {
                            EWalletDetailDialogFragment detailDialogFragment = (EWalletDetailDialogFragment) getActivity().getFragmentManager().findFragmentByTag(StaffDialogFragment.TAG);
                            // Shown through the activity's framework fragment manager, not this
                            // fragment's child manager.
                            EWalletDetailDialogFragment.newInstance(result).show(getActivity().getFragmentManager(), EWalletDetailDialogFragment.TAG);
                        }
                    }

                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<EWalletDetailResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Requests lengthLoad items starting at offset itemLoaded. The first argument, 2, is the only
     * way this call differs from RefundFragment's, which passes 3.
     */
    private void getListMemberCardHistory() {
        showProgressDialog();
        Call<Transactions> transactionsCall = RetrofitAPI.getInstance(getActivity())
                .getListMemberCardHistory(2, mMemberCardID, String.valueOf(lengthLoad), String.valueOf(itemLoaded));

        transactionsCall.enqueue(new Callback<Transactions>() {
            @Override
            public void onResponse(Call<Transactions> call, Response<Transactions> response) {
                dismissProgressDialog();
                // Cleared before the body checks, so an unsuccessful or empty response still lets
                // scrolling request again.
                loading = false;
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                transactionList.addAll(response.body().mTransactionItems);
                mTransactionItemAdapter.notifyDataSetChanged();
                // Example with recordsTotal 45 and pages of 20: itemLoaded goes 20, 40, 45, and
                // endList is set on the third page.
                totalItem = response.body().recordsTotal;
                itemLoaded += response.body().mTransactionItems.size();
                // An exact equality test: endList is set only when the count matches the reported
                // total.
                if (itemLoaded == totalItem) {
                    endList = true;
                }
                // Hides the load-more indicator after each successful page.
                mLoadMoreView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Transactions> call, Throwable t) {
                // A failure leaves itemLoaded unchanged, so the next scroll to the bottom asks for
                // the same offset again.
                dismissProgressDialog();
                loading = false;
                Log.d("xx", call.toString());
            }
        });
    }

    /**
     * Builds the dialog once and reuses it; the isShowing check avoids calling show() while it is
     * already up.
     */
    public void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            // Cancelable, so the user can dismiss it with back while a request runs.
            mACProgressFlower.setCancelable(true);
        }
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    /**
     * Does nothing if the dialog was never built.
     */
    public void dismissProgressDialog() {
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }
}
