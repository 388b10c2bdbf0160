/*
 * Shows the signed-in user's daily food menus in a vertical list and loads earlier days each time
 * the user pulls to refresh. Menus are fetched in blocks chosen by currentWeekIndex: the first
 * load asks for the current block, each pull asks for the block before it and inserts it at the
 * top, and a failed pull gives the index back. The fragment owns the day list shared with
 * OrderDailyAdapter, answers the adapter's cancel callback with a confirmation and a request, and
 * opens the detail screen for a dish. Loading and cancelling both run behind one reused,
 * non-cancelable progress dialog.
 */
package com.welromex.content.ui.sala.orderfood;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.SwipeRefreshHintLayout;
import com.welromex.content.ui.sala.orderfood.object.OrderFoodDailyMenu;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderFoodActivityFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private OrderDailyAdapter orderDailyAdapter;
    /**
     * Created in initUIs and handed to the adapter; both use the same list, so every addition here
     * reaches the screen after a notify.
     */
    private List<OrderFoodDailyMenu> menus;

    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeRefreshHintLayout swipeRefreshHintLayout;
    private TextView swipeTitleTextView;

    /**
     * Starts at 0 (the current block). Each refresh decrements it, and a failed load of that
     * block increments it back.
     */
    private int currentWeekIndex = 0;

    /**
     * Built on first use by showProgressDialog and then reused.
     */
    private ACProgressFlower mACProgressFlower;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_food, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Pulling down calls onRefresh, which loads an earlier block.
        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshHintLayout = view.findViewById(R.id.swipe_hint);
        swipeRefreshHintLayout.setSwipeLayoutTarget(swipeRefreshLayout);

        swipeTitleTextView = view.findViewById(R.id.swipe_title_textView);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // initUIs must run first so that menus and the adapter exist before the first response
        // adds to them.
        initUIs();

        getWeekMenu(currentWeekIndex);
    }

    /**
     * Get daily menu from server by date value
     *
     * @param weekIndex This index will be used to map to the date in the week
     */
    private void getWeekMenu(int weekIndex) {
        Date currDate = new Date();

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(currDate);
        // Both ends count from now in steps of six days.
        startCalendar.add(Calendar.DAY_OF_YEAR, weekIndex * 6);
        String startGetDate = Utils.getDate(startCalendar.getTimeInMillis(), "yyyy-MM-dd");

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(currDate);
        // Traced ranges: index 0 gives today to today+6 (seven days); index -1 gives today-6 to
        // today-1; index -2 gives today-12 to today-7. Earlier blocks therefore neither overlap
        // each other nor block 0.
        endCalendar.add(Calendar.DAY_OF_YEAR, (weekIndex == 0 ? 1 : weekIndex + 1) * 6 - (weekIndex >= 0 ? 0 : 1));
        String endGetDate = Utils.getDate(endCalendar.getTimeInMillis(), "yyyy-MM-dd");

        showProgressDialog();
        // Dates go as yyyy-MM-dd strings together with the app id, the user id and a fixed string
        // argument.
        RetrofitAPI.getInstance(getContext()).getListDailyMenuByDate(APIs.getApplicationId(getContext()), NailSpaApplication.getInstance().getUser_2().getId(), startGetDate, endGetDate, "569").enqueue(new Callback<OrderFoodDailyMenu.Response>() {
            @Override
            public void onResponse(Call<OrderFoodDailyMenu.Response> call, Response<OrderFoodDailyMenu.Response> response) {
                // A missing body or success false is handled like an HTTP error.
                if(response.isSuccessful() && response.body() != null && response.body().success) {
                    if(weekIndex < 0) {
                        //Add new at top
                        List<OrderFoodDailyMenu> _menus = response.body().data;
                        // Walking the block backwards and inserting each day at index 0 keeps its
                        // order: [a, b, c] ends up as a, b, c above the existing days.
                        for(int i = _menus.size() - 1; i > -1; i--)
                            menus.add(0, _menus.get(i));
                    }
                    else
                        for(OrderFoodDailyMenu menu: response.body().data)
                            menus.add(menu);

                    // The whole list is redrawn because inserting at the top shifts every
                    // position.
                    recyclerView.getAdapter().notifyDataSetChanged();
                }else {
                    getMenuListError(weekIndex);
                }

                // Only a pull leaves the spinner running; the hint text returns half a second
                // after the spinner stops.
                if(swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                    new Handler().postDelayed(() -> swipeTitleTextView.setText(NailSpaApplication.getInstance().getStringTranslatedParse("Get more history")), 500);
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<OrderFoodDailyMenu.Response> call, Throwable t) {
                // A network failure gets the same error handling and cleanup as a refused reply.
                getMenuListError(weekIndex);

                if(swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                    new Handler().postDelayed(() -> swipeTitleTextView.setText(NailSpaApplication.getInstance().getStringTranslatedParse("Get more history")), 500);
                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * Shows the error. A failed earlier block that is still the latest one asked for is given
     * back first (currentWeekIndex is incremented), so the next pull asks for it again.
     */
    private void getMenuListError(int weekIndex) {
        // Example: a pull moves the index to -1 and that load fails, so it returns to 0. If a
        // second pull has already moved it to -2, the failure of -1 leaves it at -2.
        if(weekIndex < 0 && weekIndex == currentWeekIndex)
            currentWeekIndex++;
        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("error"), NailSpaApplication.getInstance().getStringTranslatedParse("Failed to get menu. Please try again!"), null);
    }

    /**
     * Initiate UI
     */

    private void initUIs() {
        // The list is created once here, and the adapter keeps this same instance.
        menus = new ArrayList<>();
        orderDailyAdapter = new OrderDailyAdapter(getContext(), menus, new CancelClickListener() {
            @Override
            public void onCancelClicked(final int position) {
                // The order is cancelled only if the user confirms.
                Utils.showDialogYesNo(getActivity(), NailSpaApplication.getInstance().getStringTranslatedParse("Cancel Order"), NailSpaApplication.getInstance().getStringTranslatedParse("Are you sure you want to cancel the order?"), (dialog, which) ->
                    cancelOrder(position)
                );
            }
        }, menu -> {
            //View food detail
            showFoodDetail(menu);
        });
        // Days are stacked vertically, one row each.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(orderDailyAdapter);
    }

    private void cancelOrder(final int position) {
        // Cancels every active (status 0) order of the chosen day in one request, updating the
        // local state before the reply arrives.
        OrderFoodDailyMenu menu = menus.get(position);
        // Order ids are joined with commas for the single request.
        StringBuilder ids = new StringBuilder();
        final List<OrderFoodDailyMenu.Menu> cancelled = new ArrayList<>();
        for(OrderFoodDailyMenu.Menu m: menu.menu) {
            if(m.user_order != null && m.user_order.status == 0) {
                ids.append(m.user_order.id).append(",");
                // Marked cancelled locally before the request. On failure a dialog is shown
                // and the local status is restored.
                m.user_order.status = 2;
                cancelled.add(m);
            }
        }
        String orderIds = ids.toString();
        // Drops the trailing comma: ids 12 and 15 build "12,15," and become "12,15".
        if(!orderIds.isEmpty())
            orderIds = orderIds.substring(0, orderIds.length() - 1);

        showProgressDialog();
        // Redraws the row at once; with no status-0 orders left, its cancel button hides.
        recyclerView.getAdapter().notifyItemChanged(position);
        RetrofitAPI.getInstance(getContext()).userCancelDailyMenuOrder(orderIds).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                // A missing body or success false is treated the same as a network failure.
                if(!response.isSuccessful() || response.body() == null || !response.body().success) {
                    restoreCancelled(cancelled);
                    cancelOrderFailed();
                }
                dismissProgressDialog();

            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                restoreCancelled(cancelled);
                cancelOrderFailed();
                dismissProgressDialog();
            }
        });
    }

    private void restoreCancelled(List<OrderFoodDailyMenu.Menu> cancelled) {
        // Resets only the dishes changed by this cancel back to status 0, then redraws every row.
        for(OrderFoodDailyMenu.Menu m: cancelled)
            if(m.user_order != null)
                m.user_order.status = 0;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void cancelOrderFailed() {
        // Tells the user the cancel did not go through.
        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslatedParse("Cancel your order failed. Please try again!"), null);
    }

    private void failedToOrder() {
    }

    /**
     * Interface listener
     */

    @Override
    public void onRefresh() {
        // Steps one block further back before loading; getMenuListError steps forward again if
        // that load fails.
        currentWeekIndex--;
        getWeekMenu(currentWeekIndex);
        // The label shows a loading message until the response resets it.
        swipeTitleTextView.setText(NailSpaApplication.getInstance().getStringTranslatedParse("Getting") + "...");
    }

    private void showFoodDetail(OrderFoodDailyMenu.Menu menu) {
        Intent i = new Intent(getActivity(), OrderFoodDetailActivity.class);
        // The dish travels to the detail screen as the "food" extra.
        i.putExtra("food", menu);
        startActivity(i);
    }

    private void userOrderDailyMenu(final OrderFoodDailyMenu.Menu menu) {
        // Orders the dish for its own ondate and stores the server's order on it; failures go to
        // failedToOrder, and nothing is redrawn.
        RetrofitAPI.getInstance(getContext()).userOrderDailyMenu(APIs.getApplicationId(getContext()), NailSpaApplication.getInstance().getUser_2().getId(), menu.id, menu.ondate).enqueue(new Callback<OrderFoodDailyMenu.UserOrder.Response>() {
            @Override
            public void onResponse(Call<OrderFoodDailyMenu.UserOrder.Response> call, Response<OrderFoodDailyMenu.UserOrder.Response> response) {
                if(!response.isSuccessful() || response.body() == null || !response.body().success) {
                    failedToOrder();
                }else {
                    menu.user_order = response.body().userOrder;
                }
            }

            @Override
            public void onFailure(Call<OrderFoodDailyMenu.UserOrder.Response> call, Throwable t) {
                failedToOrder();
            }
        });
    }

    /**
     * Progress Dialog
     */

    public void showProgressDialog()
    {
        // Built only once, and back presses cannot dismiss it.
        if(mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(getContext())
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();

            mACProgressFlower.setCancelable(false);
        }

        // The isShowing check lets overlapping calls share one dialog instead of showing it again.
        if(!mACProgressFlower.isShowing())
            mACProgressFlower.show();
    }

    public void dismissProgressDialog() {
        // Does nothing if the dialog was never built.
        if(mACProgressFlower != null)
            mACProgressFlower.dismiss();
    }

    /**
     * Interface listener definition
     */
    public interface CancelClickListener {
        /**
         * Receives the adapter position of the row whose cancel button was tapped.
         */
        void onCancelClicked(int position);
    }
}
