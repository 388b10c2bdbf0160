/*
 * Shows a member card's transaction history as a one-column list that fills in pages of 20 as the
 * user scrolls. The card id arrives in the fragment arguments, and the first page is requested
 * when the view is created. A scroll listener then requests each next page when the list's end
 * comes into view. The flags loading and endList, shared by the listener and the network callback,
 * keep one request in flight at a time and stop paging once every record reported by the server
 * has arrived.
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AllTransactionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AllTransactionFragment extends Fragment {
  /**
   * Argument key under which newInstance stores the card id and onCreate reads it back.
   */
  private static final String ARG_PARAM = "MemberCardID";
  /**
   * Page size sent with each request; together with itemLoaded, which acts as the offset, it
   * selects the next slice.
   */
  private static final int lengthLoad = 20;
  @BindView(R.id.transaction_recyclerView)
  RecyclerView mTransactionRecyclerView;
  int pastVisiblesItems;
  int totalItemCount;
  @BindView(R.id.load_more_view)
  View mLoadMoreView;
  private List<Transactions.Transaction> transactionList;
  private TransactionItemAdapter mTransactionItemAdapter;
  private ACProgressFlower mACProgressFlower;
  private GridLayoutManager mGridLayoutManager;
  /**
   * itemLoaded counts records received so far and is the next offset; totalItem holds the server's
   * total from the latest response.
   */
  private int itemLoaded = 0, totalItem = 0;
  private boolean endList = false;
  /**
   * Starts true so scrolling cannot request a page before the first request, issued from
   * onCreateView, has answered.
   */
  private boolean loading = true;
  private String mMemberCardID;
  int experiences_columns = 1;
  int visibleItemCount;

  /**
   * Puts the card id in the arguments so it is still there when the framework recreates the
   * fragment.
   */
  public static AllTransactionFragment newInstance(String memberCardId) {
    AllTransactionFragment fragment = new AllTransactionFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM, memberCardId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // Without arguments the card id stays null.
      mMemberCardID = getArguments().getString(ARG_PARAM);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View v = inflater.inflate(R.layout.fragment_all_transaction, container, false);
    // Binding must come first, because initRecyclerViews uses the bound RecyclerView.
    ButterKnife.bind(this, v);
    initRecyclerViews();
    getListMemberCardHistory();
    return v;
  }

  private void initRecyclerViews() {
    // init data view
    transactionList = new ArrayList<>();
    mTransactionItemAdapter = new TransactionItemAdapter(getActivity(), transactionList);
    mGridLayoutManager = new GridLayoutManager(getActivity(), experiences_columns);
    mTransactionRecyclerView.setLayoutManager(mGridLayoutManager);
    mTransactionRecyclerView.setAdapter(mTransactionItemAdapter);
    mTransactionRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only downward scrolls are checked, and nothing more is fetched once endList is set.
        if (dy > 0 && !endList) {
          visibleItemCount = mGridLayoutManager.getChildCount();
          totalItemCount = mGridLayoutManager.getItemCount();
          pastVisiblesItems = mGridLayoutManager.findFirstVisibleItemPosition();
          if (!loading) {
            // True when the last adapter position is on screen: with 20 items, first visible 14
            // and 6 visible, 14 + 6 >= 20 and the next page is requested.
            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
              // Set before the call so further scroll events during the request do not start a
              // second one.
              loading = true;
              getListMemberCardHistory();
            }
          }
        }
      }
    });
  }

  private void getListMemberCardHistory() {
    showProgressDialog();
    RetrofitAPI.getInstance(getActivity())
        .getListMemberCardHistory(0, mMemberCardID, String.valueOf(lengthLoad), String.valueOf(itemLoaded))
        .enqueue(new Callback<Transactions>() {
          @Override
          public void onResponse(Call<Transactions> call, Response<Transactions> response) {
            dismissProgressDialog();
            // An empty body clears loading without moving the offset, so the next qualifying
            // scroll asks for the same page again.
            if (response.body() == null) {
              loading = false;
              return;
            }
            transactionList.addAll(response.body().mTransactionItems);
            mTransactionItemAdapter.notifyDataSetChanged();
            totalItem = response.body().recordsTotal;
            // Example: recordsTotal 45 gives offsets 0, 20 and 40, after which itemLoaded reaches
            // 45 and endList stops paging; only exact equality ends the list.
            itemLoaded = itemLoaded + response.body().mTransactionItems.size();
            if (itemLoaded == totalItem) {
              endList = true;
            }
            loading = false;
            mLoadMoreView.setVisibility(View.GONE);
          }

          @Override
          public void onFailure(Call<Transactions> call, Throwable t) {
            Log.d("xx", call.toString());
            dismissProgressDialog();
            // A failure also leaves the offset unchanged, so a later scroll requests the same page
            // again.
            loading = false;
          }
        });
  }

  public void showProgressDialog() {
    // The dialog is built once on first use and then reused; the user can cancel it.
    if (mACProgressFlower == null) {
      mACProgressFlower = new ACProgressFlower.Builder(getActivity())
          .direction(ACProgressConstant.DIRECT_CLOCKWISE)
          .themeColor(Color.WHITE)
          .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
          .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
          .fadeColor(Color.DKGRAY).build();
      mACProgressFlower.setCancelable(true);
    }
    // Avoids calling show on a dialog that is already on screen.
    if (!mACProgressFlower.isShowing()) {
      mACProgressFlower.show();
    }
  }

  public void dismissProgressDialog() {
    if (mACProgressFlower != null) {
      mACProgressFlower.dismiss();
    }
  }
}
