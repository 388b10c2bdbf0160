/*
 * Shows a member card's transaction history as a single-column list that grows page by page as the
 * user scrolls down. The card id arrives in the fragment arguments, and onCreateView binds the
 * views, builds the list and requests the first page. Each request asks for lengthLoad records
 * starting at itemLoaded. The reply is appended to transactionList, which the adapter reads
 * directly, and itemLoaded moves forward. The loading flag blocks a new request while one is in
 * flight, and endList stops requests once recordsTotal records are loaded.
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

public class TopUpFragment extends Fragment {

    /**
     * Argument key for the card id. TransactionHistoryActivity puts the id in its tab bundle under
     * this same string.
     */
    private static final String ARG_PARAM = "MemberCardID";

    private String mMemberCardID;

    @BindView(R.id.transaction_recyclerView)
    RecyclerView mTransactionRecyclerView;

    @BindView(R.id.load_more_view)
    View mLoadMoreView;

    private TransactionItemAdapter mTransactionItemAdapter;

    private List<Transactions.Transaction> transactionList;

    private ACProgressFlower mACProgressFlower;

    private GridLayoutManager mGridLayoutManager;

    /**
     * Page size sent with each request, as a string.
     */
    private static final int lengthLoad = 20;

    /**
     * Offset for the next request, which is the number of records appended so far. Example with
     * recordsTotal 45: requests use offsets 0, 20 and 40, and the third reply returns 5 records,
     * bringing the count to 45.
     */
    private int itemLoaded = 0;

    /**
     * Total record count, taken from recordsTotal in the latest reply.
     */
    private int totalItem = 0;

    private boolean endList = false;

    /**
     * True while a request is outstanding. It is set at the start of each request and cleared in
     * every callback path, including an empty body and a failure, so scrolling can trigger a load
     * again.
     */
    private boolean loading = true;

    /**
     * Scratch values that the scroll listener refreshes on each downward scroll.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;

    /**
     * Column count for the grid; 1 makes it a plain vertical list.
     */
    int experiences_columns = 1;


    public TopUpFragment() {
    }

    /**
     * Stores the card id as a fragment argument, so it is still there when the fragment is
     * re-created from its arguments.
     */
    public static TopUpFragment newInstance(String mCardID) {
        TopUpFragment fragment = new TopUpFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, mCardID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mMemberCardID stays null and is sent as-is in the request.
        if (getArguments() != null) {
            mMemberCardID = getArguments().getString(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_top_up, container, false);
        ButterKnife.bind(this, view);
        // The adapter and layout manager must exist before the first fetch, because its callback
        // appends to transactionList and notifies mTransactionItemAdapter.
        initRecyclerViews();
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
                // Upward and zero-distance scrolls never load, because dy is positive only when
                // the content moves toward the end.
                if (dy > 0) { // check for scroll down
                    if (!endList) {
                        visibleItemCount = mGridLayoutManager.getChildCount();
                        totalItemCount = mGridLayoutManager.getItemCount();
                        pastVisiblesItems = mGridLayoutManager.findFirstVisibleItemPosition();
                        if (!loading) {
                            // Loads when the last attached child reaches the end of the data. For
                            // example, with 20 items, first visible position 14 and 6 children on
                            // screen, 14 + 6 = 20 >= 20, so the next page is requested.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                getListMemberCardHistory();
                            }
                        }
                    }

                }
            }
        });
    }

    private void getListMemberCardHistory() {
        // Set before the request is queued, so further scroll events are ignored until a callback
        // clears it.
        loading = true;
        showProgressDialog();
        RetrofitAPI.getInstance(getActivity()).getListMemberCardHistory(1,
                mMemberCardID,
                String.valueOf(lengthLoad),
                String.valueOf(itemLoaded))
                .enqueue(new Callback<Transactions>() {
                    @Override
                    public void onResponse(Call<Transactions> call, Response<Transactions> response) {
                        dismissProgressDialog();
                        // A reply without a body leaves the list, the offset and endList
                        // unchanged, so the next scroll to the end repeats the same request.
                        if (response.body() == null) {
                            loading = false;
                            return;
                        }
                        // Appends rather than replaces, so earlier pages stay at the top. The
                        // adapter holds this same list object, which is why notifying it is
                        // enough.
                        transactionList.addAll(response.body().mTransactionItems);
                        mTransactionItemAdapter.notifyDataSetChanged();
                        totalItem = response.body().recordsTotal;
                        // Advances by the number of records that actually arrived, not by
                        // lengthLoad, so a short final page lands exactly on the total. An empty
                        // page leaves the offset where it was.
                        itemLoaded += response.body().mTransactionItems.size();
                        // The list ends when the loaded count reaches recordsTotal.
                        if (itemLoaded >= totalItem) {
                            endList = true;
                        }
                        loading = false;
                        // Hides the load-more indicator after any reply that has a body.
                        mLoadMoreView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<Transactions> call, Throwable t) {
                        // Only the call is logged. A failure leaves itemLoaded and endList
                        // unchanged, so the next trigger retries the same offset.
                        Log.d("xx", call.toString());
                        dismissProgressDialog();
                        loading = false;
                    }
                });
    }


    /**
     * Builds the spinner dialog once and reuses it afterwards. The isShowing check stops a second
     * request from showing it again while it is already visible.
     */
    public void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) this.getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            // Cancelable lets the user dismiss the spinner with back. The request keeps running
            // and its callback still executes.
            mACProgressFlower.setCancelable(true);
        }

        if (mACProgressFlower.isShowing() == false) {
            mACProgressFlower.show();
        }
    }

    /**
     * Does nothing when no dialog has been built yet.
     */
    public void dismissProgressDialog() {
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }
}
