/*
 * Shows the server's promotion list in a pull-to-refresh list through AgriSalesAdapter.
 * onViewCreated starts the first load with the spinner showing, and each swipe calls
 * retrievePromotions again. promotionCall tracks the request in flight, and a new load cancels it.
 * Its callbacks refill promotionList, which the adapter shares, and then notify the adapter.
 */
package com.welromex.content.ui.martargi;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.object.PromotionResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass. Use the {@link AgriSalesFragment#newInstance} factory method
 * to create an instance of this fragment.
 */
public class AgriSalesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

  private SwipeRefreshLayout swipeRefreshLayout;
  private AgriSalesAdapter adapter;

  private List<PromotionResponse.Promotion> promotionList = new ArrayList<>();

  /**
   * The request in flight; set back to null once its response or failure is handled.
   */
  private Call promotionCall;

  public AgriSalesFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of this fragment.
   *
   * @return A new instance of fragment AgriSalesFragment.
   */
  public static AgriSalesFragment newInstance() {
    return new AgriSalesFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_agri_sales, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
    RecyclerView rv = view.findViewById(R.id.rv);

    swipeRefreshLayout.setColorSchemeResources(
        R.color.colorPrimary);
    swipeRefreshLayout.setOnRefreshListener(this);
    // The spinner is switched on here because the first load does not come from a swipe.
    swipeRefreshLayout.setRefreshing(true);

    rv.setAdapter(adapter = new AgriSalesAdapter(promotionList));

    retrievePromotions();
  }

  @Override
  public void onRefresh() {
    retrievePromotions();
  }

  public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
  }

  /**
   * An enqueued call that is not yet cancelled is cancelled before the new one starts, so a swipe
   * during a load replaces the older request.
   */
  private void retrievePromotions() {
    if (promotionCall != null && promotionCall.isExecuted() && !promotionCall.isCanceled()) {
      promotionCall.cancel();
      promotionCall = null;
    }
    promotionCall = RetrofitAPI
        .getInstance(getContext())
        .getListPromotion(APIs.getApplicationId(getContext()));
    promotionCall.enqueue(new Callback<PromotionResponse>() {
      @Override
      public void onResponse(Call<PromotionResponse> call,
          Response<PromotionResponse> response) {
        // Once the fragment is detached, its views are left alone.
        if (isDetached()) {
          return;
        }
        promotionCall = null;
        swipeRefreshLayout.setRefreshing(false);
        // Cleared before refilling, so an unsuccessful response, or one without promotions, leaves
        // the list empty.
        promotionList.clear();

        if (response.body() != null && response.body().success) {
          if (response.body().promotions != null) {
            promotionList.addAll(response.body().promotions);
          }
        }
        adapter.notifyDataSetChanged();
      }

      @Override
      public void onFailure(Call<PromotionResponse> call, Throwable t) {
        // A call cancelled by retrievePromotions also ends here, but its stack trace is not
        // printed.
        if (!call.isCanceled()) {
          t.printStackTrace();
        }
        // A call that retrievePromotions has already replaced no longer matches promotionCall, so
        // it does not touch the newer request's state or spinner.
        if (isDetached() || call != promotionCall) {
          return;
        }
        promotionCall = null;
        promotionList.clear();
        adapter.notifyDataSetChanged();

        swipeRefreshLayout.setRefreshing(false);
      }
    });
  }
}
