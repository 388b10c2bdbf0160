/*
 * Shows a member card's transaction history as a paged, single-column list, passing 3 as the first
 * argument of the history call. The card id comes from the arguments in onCreate. onCreateView
 * binds the views, builds the list and requests the first page, and the scroll listener fetches
 * later pages at the bottom. itemLoaded, totalItem, endList and loading are shared between the
 * scroll listener and the network callbacks. Rows have no click handling here.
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
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefundFragment extends Fragment {

    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM = "MemberCardID";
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
     * Offset of the next page, equal to the number of items appended so far.
     */
    private int itemLoaded = 0;
    private int totalItem = 0;
    /**
     * Becomes true once the loaded count equals the server's total; the scroll listener then stops
     * requesting pages.
     */
    private boolean endList = false;
    /**
     * Starts true so that scrolling before the first reply cannot fire a second request. It is
     * set while a page is requested and cleared when the reply or a failure arrives.
     */
    private boolean loading = true;
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;

    /**
     * One column, so the grid behaves as a vertical list.
     */
    int experiences_columns = 1;

    public RefundFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the card id in arguments, so the framework keeps it when it re-creates the fragment.
     */
    public static RefundFragment newInstance(String memberCardID) {
        RefundFragment fragment = new RefundFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, memberCardID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMemberCardID = getArguments().getString(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_refund, container, false);
        ButterKnife.bind(this, view);
        initRecyclerViews();
        // The first page is requested while loading is still true, which keeps scrolling from
        // starting a duplicate request.
        getListMemberCardHistory();
        return view;
    }

    private void initRecyclerViews() {
        transactionList = new ArrayList<>();
        mTransactionItemAdapter = new TransactionItemAdapter(getActivity(), transactionList);
        mGridLayoutManager = new GridLayoutManager(getActivity(), experiences_columns);
        mTransactionRecyclerView.setLayoutManager(mGridLayoutManager);
        mTransactionRecyclerView.setAdapter(mTransactionItemAdapter);

        mTransactionRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls can't reach the end and are skipped.
                if (dy > 0) // check for scroll down
                {
                    if(!endList) {
                        visibleItemCount = mGridLayoutManager.getChildCount();
                        totalItemCount = mGridLayoutManager.getItemCount();
                        pastVisiblesItems = mGridLayoutManager.findFirstVisibleItemPosition();

                        // Fires when the first visible position plus the visible count reaches the
                        // item count, e.g. 18 + 2 >= 20; loading is set before the call so later
                        // scroll events don't repeat it.
                        if (!loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = true;
                            getListMemberCardHistory();
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches lengthLoad items from offset itemLoaded, appends them and advances the offset by the
     * number received.
     */
    private void getListMemberCardHistory() {
        showProgressDialog();
        Call<Transactions> transactionsCall = RetrofitAPI.getInstance(getActivity())
                .getListMemberCardHistory(3, mMemberCardID, String.valueOf(lengthLoad), String.valueOf(itemLoaded));

        transactionsCall.enqueue(new Callback<Transactions>() {
            @Override
            public void onResponse(Call<Transactions> call, Response<Transactions> response) {
                dismissProgressDialog();
                // Reset before the response checks, so an unsuccessful reply doesn't stop further
                // paging.
                loading = false;
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                transactionList.addAll(response.body().mTransactionItems);
                mTransactionItemAdapter.notifyDataSetChanged();
                // Example with a total of 30: the first page brings itemLoaded to 20, the second
                // to 30, and endList is then set.
                totalItem = response.body().recordsTotal;
                itemLoaded += response.body().mTransactionItems.size();
                // Only an exact match ends paging.
                if (itemLoaded == totalItem) {
                    endList = true;
                }
                mLoadMoreView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Transactions> call, Throwable t) {
                // On failure the offset stays unchanged, so the next scroll to the bottom asks for
                // the same page.
                Log.d("xx", call.toString());
                dismissProgressDialog();
                loading = false;
            }
        });
    }

    /**
     * Creates the dialog on first use and shows it only if it isn't already visible.
     */
    public void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(true);
        }
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    /**
     * No-op when the dialog has never been created.
     */
    public void dismissProgressDialog() {
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }
}
