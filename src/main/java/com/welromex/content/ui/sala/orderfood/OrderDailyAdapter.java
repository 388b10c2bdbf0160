/*
 * Shows one row per day of food menus, each holding a sideways list of that day's dishes, and
 * turns dish taps into order or change-order requests. The fragment supplies the shared day list
 * and two callbacks: the cancel button reports a row position back to it, and dish-detail taps
 * pass straight through to it. Each bind decides, from the day's date and the moment the adapter
 * was built, whether the row is still open for ordering; closed rows get a cover and a disabled
 * dish list. A new order shows at once through a placeholder, and the earlier order is put back if
 * the server refuses.
 */
package com.welromex.content.ui.sala.orderfood;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.CustomLinearLayoutManager;
import com.welromex.content.ui.sala.orderfood.object.OrderFoodDailyMenu;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderDailyAdapter extends RecyclerView.Adapter<OrderDailyAdapter.OrderDailyHolder> {

    /**
     * The caller owns this list instance; the adapter never adds or removes days, so the caller
     * adds them and then notifies.
     */
    private List<OrderFoodDailyMenu> menus;
    private Context context;
    private ViewFoodDetailListener viewListener;
    /**
     * Holders reach this only through a weak reference.
     */
    private final OrderFoodActivityFragment.CancelClickListener listener;
    /**
     * Set once when the adapter is built; every date label and the ordering cut-off compare
     * against this moment, not against the time of binding.
     */
    private Date today;

    /**
     * Constructor
     * @param context The current context
     * @param menus The list menus
     */
    public OrderDailyAdapter(Context context, List<OrderFoodDailyMenu> menus, OrderFoodActivityFragment.CancelClickListener listener, ViewFoodDetailListener viewListener) {
        this.context = context;
        this.menus = menus;
        this.listener = listener;
        this.viewListener = viewListener;
        today = new Date();
    }

    @Override
    public OrderDailyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order_food, parent, false);

        return new OrderDailyHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrderDailyHolder holder, int position) {
        final OrderFoodDailyMenu menu = menus.get(position);
        // A day with dishes gets a fresh nested adapter whose tap handler closes over this day's
        // menu and this holder.
        if(menu.menu != null && !menu.menu.isEmpty()) {
            holder.noDataTextView.setVisibility(View.GONE);
            holder.recyclerView.setAdapter(new OrderFoodMenuAdapter(context, menu.menu, new OrderFoodMenuAdapter.OrderFoodClickedListener() {
                @Override
                public void foodClicked(final OrderFoodDailyMenu.Menu clicked) {
                    // Find another item of this day that is already ordered and not cancelled
                    OrderFoodDailyMenu.Menu orderedMenu = null;
                    // Dishes are matched by id, ignoring case, and the tapped dish itself is
                    // skipped; any order whose status is not 2 counts as active here.
                    for(OrderFoodDailyMenu.Menu _menu: menu.menu) {
                        if(!_menu.id.equalsIgnoreCase(clicked.id)) {
                            if(_menu.user_order != null && _menu.user_order.status != 2) {
                                orderedMenu = _menu;
                                break;
                            }
                        }
                    }
                    // If another dish is already ordered that day, the user is asked to switch:
                    // with dish A ordered and B tapped, a yes cancels A and orders B. Otherwise a
                    // tap orders only when the dish has no order or a cancelled one (status 2); a
                    // tap on a dish with an active order does nothing.
                    if(orderedMenu != null) {
                        final OrderFoodDailyMenu.Menu finalOrderedMenu = orderedMenu;
                        Utils.showDialogYesNo((Activity) context, NailSpaApplication.getInstance().getStringTranslatedParse("Change Your Order"),
                                String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslatedParse("Do you want to change from %s to %s, on %s?"), finalOrderedMenu.name, clicked.name, holder.date_textView.getText()), (dialog, which) -> {
                                    //Cancel order
                                    for(OrderFoodDailyMenu.Menu _menu: menu.menu) {
                                        // Only status-0 orders of the day are marked cancelled
                                        // locally, and the reply to the cancel request is ignored,
                                        // so this local change stands whatever the outcome.
                                        if(_menu.user_order != null && _menu.user_order.status == 0)
                                            _menu.user_order.status = 2;
                                    }

                                    // Only the single order found above is cancelled on the
                                    // server, by its id.
                                    RetrofitAPI.getInstance(context).userCancelDailyMenuOrder(finalOrderedMenu.user_order.id).enqueue(new Callback<RetrofitAPI.Response>() {
                                        @Override
                                        public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                                            //Do nothing
                                        }

                                        @Override
                                        public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                                            //Do nothing
                                        }
                                    });

                                    //Order
                                    placeOrder(clicked, holder, menu.date);
                                });
                    }else if(clicked.user_order == null || clicked.user_order.status == 2) {
                        //Order
                        placeOrder(clicked, holder, menu.date);
                    }
                }

                @Override
                public void viewDetail(OrderFoodDailyMenu.Menu menu) {
                    // Detail taps go straight to the owner's listener.
                    viewListener.viewDetail(menu);
                }
            }));
        }else{
            holder.noDataTextView.setVisibility(View.VISIBLE);
            // Replacing the adapter with an empty one stops a recycled row from still showing the
            // dishes of the day it was last bound to.
            holder.recyclerView.setAdapter(new OrderFoodMenuAdapter(context, new ArrayList<>(), null));
            holder.noDataTextView.setText(NailSpaApplication.getInstance().getStringTranslatedParse("No Data"));
        }

        // Both checks use the captured today; compareTo is positive when today lies after the menu
        // date, so past days start out closed.
        long diff = Utils.calculateDays(today, menu.getDate());
        boolean isTimeOut = today.compareTo(menu.getDate()) > 0;
        if(diff == 0){
            // Orders for today are closed after 9 o'clock
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(today);
            // For the current day only the hour decides: hour 9 (up to 09:59) gives 9 > 9 false,
            // so ordering stays open; hour 10 gives true, so the row closes.
            isTimeOut = calendar.get(Calendar.HOUR_OF_DAY) > 9;

            holder.date_textView.setText(NailSpaApplication.getInstance().getStringTranslatedParse("Today"));
        }else if(diff == 1){
            // A one-day difference is labelled by direction: isTimeOut is true only when the menu
            // date is already past.
            holder.date_textView.setText(NailSpaApplication.getInstance().getStringTranslatedParse(isTimeOut ? "Yesterday" : "Tomorrow"));
        }else if(diff == -1){
            holder.date_textView.setText(NailSpaApplication.getInstance().getStringTranslatedParse("Yesterday"));
        }else{
            // Any other distance shows the weekday and day/month instead of a relative word.
            holder.date_textView.setText(Utils.formatDateString(menu.getDate(), "EEEE, dd/MM"));
        }
        // Open rows get normal text, no cover and an enabled list; the cancel button appears only
        // if some dish of the day holds a status-0 order.
        if(!isTimeOut) {
            holder.date_textView.setTextColor(ContextCompat.getColor(context, R.color.Black));
            holder.coverView.setVisibility(View.GONE);
            holder.recyclerView.setEnabled(true);
            boolean hasOrdered = false;
            // a day with no dish list (null) has nothing ordered
            for(OrderFoodDailyMenu.Menu _menu: menu.menu == null ? new ArrayList<OrderFoodDailyMenu.Menu>() : menu.menu) {
                if(_menu.user_order != null && _menu.user_order.status == 0) {
                    hasOrdered = true;
                    break;
                }
            }
            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift when it toggles.
            holder.cancelButton.setVisibility(hasOrdered? View.VISIBLE : View.INVISIBLE);
        }else{
            // Closed rows are dimmed and covered, and offer no cancel button.
            holder.date_textView.setTextColor(ContextCompat.getColor(context, R.color.textLightPrimary));
            holder.coverView.setVisibility(View.VISIBLE);
            holder.cancelButton.setVisibility(View.INVISIBLE);
            holder.recyclerView.setEnabled(false);
        }

    }

    /**
     * Orders {@code clicked} for the day {@code date}, shown in {@code holder}'s row.
     */
    private void placeOrder(final OrderFoodDailyMenu.Menu clicked, OrderDailyHolder holder, String date) {
        // The earlier order, possibly null or a cancelled one, is kept so it can be put back on
        // failure.
        final OrderFoodDailyMenu.UserOrder previous = clicked.user_order;
        OrderFoodDailyMenu.UserOrder placeholder = new OrderFoodDailyMenu.UserOrder();
        // A placeholder order with status 0 makes the cancel button and dish list update at once.
        // A successful reply replaces it with the server's order; a failure puts the previous one
        // back.
        placeholder.status = 0;
        clicked.user_order = placeholder;
        holder.cancelButton.setVisibility(View.VISIBLE);
        // Only the nested dish list is redrawn here; the date row itself is not rebound.
        holder.recyclerView.getAdapter().notifyDataSetChanged();
        // The request carries the app id, the signed-in user's id, the dish id and the day's date
        // string.
        RetrofitAPI.getInstance(context).userOrderDailyMenu(APIs.getApplicationId(context), NailSpaApplication.getInstance().getUser_2().getId(), clicked.id, date).enqueue(new Callback<OrderFoodDailyMenu.UserOrder.Response>() {
            @Override
            public void onResponse(Call<OrderFoodDailyMenu.UserOrder.Response> call, Response<OrderFoodDailyMenu.UserOrder.Response> response) {
                // On success the server's order replaces the placeholder in place, with no further
                // redraw.
                if(response.isSuccessful() && response.body().success)
                    clicked.user_order = response.body().userOrder;
                else {
                    clicked.user_order = previous;
                    // On refusal the whole adapter is rebound, so both the dish list and the
                    // cancel button return to the earlier state.
                    OrderDailyAdapter.this.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<OrderFoodDailyMenu.UserOrder.Response> call, Throwable t) {
                clicked.user_order = previous;
                OrderDailyAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per day in the shared list.
        return menus.size();
    }

    /**
     * Interface Listener
     */
    public interface ViewFoodDetailListener {
        /**
         * Called with the dish whose details should be shown.
         */
        void viewDetail(OrderFoodDailyMenu.Menu menu);
    }

    /**
     * Holder class
     */
    public class OrderDailyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView date_textView;
        RecyclerView recyclerView;
        View coverView;
        Button cancelButton;
        TextView noDataTextView;

        /**
         * A weak reference does not by itself keep the listener reachable; get() returns null once
         * it has been collected.
         */
        private WeakReference<OrderFoodActivityFragment.CancelClickListener> listenerRef;

        public OrderDailyHolder(View itemView) {
            super(itemView);
            // The listener comes from the enclosing adapter, since the holder is an inner class.
            listenerRef = new WeakReference<>(listener);

            date_textView = itemView.findViewById(R.id.date_textView);
            recyclerView = itemView.findViewById(R.id.menu_recyclerView);
            coverView = itemView.findViewById(R.id.cover_view);
            cancelButton = itemView.findViewById(R.id.cancel_button);
            noDataTextView = itemView.findViewById(R.id.no_data_textView);

            // One click handler per holder, set once; onClick tells buttons apart by view id.
            cancelButton.setOnClickListener(this);

            // Dishes of a day scroll horizontally, and the list's size is not treated as fixed
            // because the dish count differs from day to day.
            CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(false);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition() is read at click time, so it accounts for days inserted at the
            // top after this holder was bound.
            if(view.getId() == R.id.cancel_button) {
                //Cancel order
                listenerRef.get().onCancelClicked(getAdapterPosition());
            }
        }

    }

}
