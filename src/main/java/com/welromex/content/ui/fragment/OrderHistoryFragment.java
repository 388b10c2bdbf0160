/*
 * Shows the signed-in user's orders as a list that can be filtered by status, and lets the user
 * move an order to its next status. On each resume the orders are fetched from the server into a
 * full list and a displayed list; the spinner filter copies a subset of the full list into the
 * displayed one. Each order row can expand and carries a horizontal step bar; tapping the step
 * after the current one opens an update dialog. That dialog calls back into updateStatus, which
 * reads the cart that the step click stored in mCurrentCart, so a step click must come before that
 * call.
 */
package com.welromex.content.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.TimesSpinnerArrayAdapter;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.CustomLinearLayoutManager;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.bigdatatrace.HistoryShipperActivity;
import com.welromex.content.ui.bigdatatrace.OrderShipperDetailActivity;
import com.welromex.content.ui.popup.UpdateOrderStatusFragment;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderHistoryFragment extends Fragment {

    /**
     * Bound by ButterKnife in onCreateView, so these views are null before that call and must not
     * be used earlier.
     */
    @BindView(R.id.filter_label)
    TextView mFilterLabel;
    @BindView(R.id.filter_spinner)
    Spinner mFilterSpinner;
    @BindView(R.id.history_label)
    TextView mHistoryLabel;
    @BindView(R.id.order_recyclerView)
    RecyclerView mOrderRecyclerView;
    @BindView(R.id.status_textView)
    TextView mStatusTextView;
    @BindView(R.id.maps_label)
    TextView mMapsLabel;

    private OnFragmentInteractionListener mListener;
    /**
     * mAllOrderList holds every fetched order and mOrderList holds what the adapter shows. Both
     * refer to the same Cart objects, so changing a cart's status shows in both lists.
     */
    private List<CartData.Cart> mOrderList = new ArrayList<>(), mAllOrderList = new ArrayList<>();
    /**
     * Spinner labels. Index 0 means all orders, and index n means status n - 1. Once filled, this
     * list is reused on later view creations and not fetched again.
     */
    private List<String> mStatusList;
    /**
     * The cart whose step was last tapped. updateStatus reads it and has no cart parameter of its
     * own.
     */
    private CartData.Cart mCurrentCart;

    /**
     * Maps a status number to its label, filled from the order response's order_status array by
     * position (the first label is status 0).
     */
    private HashMap<Integer, String> mOrderStatus = new HashMap<>();
    /**
     * Set while an expand or collapse animation runs. Taps are ignored until a delayed handler
     * clears it 500 ms later.
     */
    private boolean isProcressing = false;
    /**
     * Built on first use in showProgressDialog and reused after that.
     */
    private ACProgressFlower mACProgressFlower = null;
    /**
     * Tag used both to find an existing update dialog and to show a new one, so only one is added
     * at a time.
     */
    private static final String TAG_UPDATE = "update";

    public OrderHistoryFragment() {
        // Required empty public constructor
    }

    public static OrderHistoryFragment newInstance() {
        OrderHistoryFragment fragment = new OrderHistoryFragment();
        return fragment;
    }

    /**
     * Throws if the host does not implement OnFragmentInteractionListener, so onButtonPressed can
     * rely on the listener while attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_history, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The status fetch is asynchronous. The order list adapter is only set later, when
     * getListOrderByUser gets a non-empty result.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFilterLabel.setText(NailSpaApplication.getInstance().getStringTranslated("filter_by"));
        mHistoryLabel.setText(NailSpaApplication.getInstance().getStringTranslated("history"));
        mMapsLabel.setText(NailSpaApplication.getInstance().getStringTranslated("show_maps"));
        getStatusOrder();
        initFieldRecyclerView();
    }

    /**
     * Registers this instance on the host activity so the activity and the update flow can reach
     * it. Hosts of other types are skipped.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof Main2Activity) {
            ((Main2Activity) getActivity()).mOrderHistoryFragment = this;
        }
    }

    /**
     * Orders are fetched again on every resume, so returning from the detail or history screens
     * shows fresh statuses.
     */
    @Override
    public void onResume() {
        super.onResume();
        getListOrderByUser();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Always reads the full list, so the spinner filter has no effect here. Only carts with status
     * 5 are passed on. The cast works because mAllOrderList is always an ArrayList.
     */
    @OnClick(R.id.history_label)
    public void showHistory() {
        List<CartData.Cart> carts = new ArrayList<>();
        for (CartData.Cart cart : mAllOrderList) {
            if (cart.status == 5)
                carts.add(cart);
        }
        Intent intent = new Intent(getActivity(), HistoryShipperActivity.class);
        intent.putParcelableArrayListExtra("carts", (ArrayList<? extends Parcelable>) carts);
        startActivity(intent);
    }

    /**
     * The host must be Main2Activity and its mOrderShipperFragment must be set, or the cast or the
     * call throws.
     */
    @OnClick(R.id.maps_label)
    public void showMaps() {
        ((Main2Activity) getActivity()).mOrderShipperFragment.showMaps();
    }

    /**
     * Uses the cached labels when present. Otherwise it fetches them, and any unsuccessful
     * response, missing data or network failure falls back to the built-in list through a null
     * argument.
     */
    private void getStatusOrder() {
        if (mStatusList != null && !mStatusList.isEmpty()) {
            initFilterStatus(mStatusList);
            return;
        }
        RetrofitAPI.getInstance(getActivity()).getOrderStatus()
                .enqueue(new Callback<RetrofitAPI.ResponseStringList>() {
                    @Override
                    public void onResponse(Call<RetrofitAPI.ResponseStringList> call, Response<RetrofitAPI.ResponseStringList> response) {
                        if (response.isSuccessful() && response.body().success && response.body().data != null) {
                            initFilterStatus(response.body().data);
                        } else
                            initFilterStatus(null);
                    }

                    @Override
                    public void onFailure(Call<RetrofitAPI.ResponseStringList> call, Throwable t) {
                        initFilterStatus(null);
                    }
                });
    }

    /**
     * A null list is replaced by eight fixed labels: one for all orders and one for each status 0
     * to 6.
     */
    private void initFilterStatus(List<String> statusList) {
        mStatusList = statusList;
        if (mStatusList == null) {
            mStatusList = new ArrayList<>();
            mStatusList.add("Tất cả");
            mStatusList.add("Đang chờ");
            mStatusList.add("Đang xử lý");
            mStatusList.add("Đang giao");
            mStatusList.add("Đã giao");
            mStatusList.add("Hủy đơn hàng");
            mStatusList.add("Hoàn thành");
            mStatusList.add("Trả hàng");
        }
        // The adapter keeps its own selected index, starting at 0. The listener compares against
        // it, so the first callback at position 0 does not run a filter.
        TimesSpinnerArrayAdapter timesSpinnerArrayAdapter = new TimesSpinnerArrayAdapter(getActivity(), R.layout.list_item_spinner,
                mStatusList.toArray(new CharSequence[mStatusList.size()]));
        timesSpinnerArrayAdapter.setDropDownViewResource(R.layout.list_item_spinner_dropdown);
        timesSpinnerArrayAdapter.setSelection(0);
        mFilterSpinner.setAdapter(timesSpinnerArrayAdapter);
        mFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Filters only when the position really changes, then records the new position so
                // that repeated callbacks for the same item do nothing.
                if (timesSpinnerArrayAdapter.getSelection() != position) {
                    filterByStatus(position);
                }
                timesSpinnerArrayAdapter.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Spinner positions are one ahead of status numbers. Position 0 becomes -1, meaning all
     * orders, and position 3 becomes status 2, so only carts with status 2 are kept.
     */
    private void filterByStatus(int position) {
        --position;
        // Returns before touching the adapter when nothing has been loaded, because the adapter is
        // only set once orders arrive.
        if (mOrderList.isEmpty() && mAllOrderList.isEmpty())
            return;

        if (position == -1) {
            mOrderList.clear();
            mOrderList.addAll(mAllOrderList);
        } else {
            mOrderList.clear();
            for (CartData.Cart cart : mAllOrderList) {
                if (cart.status == position)
                    mOrderList.add(cart);
            }
        }
        mOrderRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Makes new, empty lists, so any orders held by an earlier view are dropped until the next
     * fetch.
     */
    private void initFieldRecyclerView() {
        mOrderList = new ArrayList<>();
        mAllOrderList = new ArrayList<>();
        mOrderRecyclerView.setHasFixedSize(true);
        // One span in vertical orientation, so orders appear as a single column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager
                (1, StaggeredGridLayoutManager.VERTICAL);
        mOrderRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * With no signed-in user, both lists are emptied and the adapter, if one exists, is refreshed.
     * Nothing is requested from the server in that case.
     */
    public void getListOrderByUser() {
        if (NailSpaApplication.getInstance().getUser_2() == null) {
            mOrderList.clear();
            mAllOrderList.clear();
            if (mOrderRecyclerView.getAdapter() != null)
                mOrderRecyclerView.getAdapter().notifyDataSetChanged();
            return;
        }
        RetrofitAPI.getInstance(getActivity()).getListOrderByUser(NailSpaApplication.getInstance().getUser_2().getId(), APIs.getApplicationId(getActivity())).enqueue(new Callback<CartData>() {
            @Override
            public void onResponse(Call<CartData> call, Response<CartData> response) {
                // An empty data array is treated like a failure and shows the empty-state text.
                // The lists are left as they are; only their visibility changes.
                if (response.isSuccessful() && response.body().success && !response.body().data.isEmpty()) {
                    int i = 0;
                    // The n-th label in order_status becomes the label for status n. For example,
                    // labels [A, B, C] give 0→A, 1→B, 2→C.
                    for (String status : response.body().order_status) {
                        mOrderStatus.put(i++, status);
                    }
                    mOrderList.clear();
                    mAllOrderList.clear();
                    for (CartData.Cart data : response.body().data) {
                        mOrderList.add(data);
                        mAllOrderList.add(data);
                    }
                    // A new adapter is set each time, which also resets the expanded row to none.
                    mOrderRecyclerView.setAdapter(new OrdersAdapter());
                    // Moves the spinner back to "all". If it was on another item, the listener
                    // sees a changed position and runs filterByStatus(0), which copies the full
                    // list again.
                    mFilterSpinner.setSelection(0);
                    mStatusTextView.setVisibility(View.GONE);
                    mOrderRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyOrderList();
                }
            }

            @Override
            public void onFailure(Call<CartData> call, Throwable t) {
                emptyOrderList();
            }
        });
    }

    private void emptyOrderList() {
        mStatusTextView.setVisibility(View.VISIBLE);
        mOrderRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Binds one row per cart in mOrderList. At most one row is expanded at a time, tracked by
     * mExpandedPosition, where -1 means none.
     */
    class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.OrdersHolders> {
        int mExpandedPosition = -1;

        public OrdersAdapter() {
        }

        @Override
        public OrdersHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order_history, null);
            return new OrdersHolders(view);
        }

        @Override
        public void onBindViewHolder(OrdersHolders holder, int position) {
            // Rows are bound from the displayed list, so positions refer to the filtered orders,
            // not to mAllOrderList.
            final CartData.Cart data = mOrderList.get(position);
            holder.code_textView.setText(String.format(Locale.getDefault(), "#%s", String.valueOf(data.order_code)));
            Date date;
            // A non-empty delivery_time is parsed with the pattern shown. Otherwise the order date
            // is used. When delivery_time is an empty string, the text below still shows the order
            // date in brackets, because only null gives an empty text.
            if (data.delivery_time != null && !data.delivery_time.isEmpty())
                date = Utils.getDate(data.delivery_time, "yyyy-MM-dd HH:mm:ss");
            else
                date = data.getOrderDate();
            holder.name_textView.setText(data.delivery_time == null ? "" : "(" + Utils.formatDateString(date, "HH:mm dd/MM/yyyy") + ")");
            holder.ago_textView.setReferenceTime(date.getTime());
            // The label comes from mOrderStatus. A status with no entry there shows a null label.
            holder.status_textView.setText(mOrderStatus.get(data.status));
            holder.address_textView.setText(NailSpaApplication.getInstance().getStringTranslated("address_from") + ": " + data.receive_address);
            holder.to_address_textView.setText(NailSpaApplication.getInstance().getStringTranslated("address_to") + ": " + data.delivery_address);
            holder.phone_textView.setText(data.delivery_phone);
            holder.amount_textView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "Tiền thu người nhận: <b>%s %s</b>", Utils.formatNumber(data.getAmount()), NailSpaApplication.getInstance().mCurrencyUnit)));
            // Statuses 0–2 use one color, 3 and 5 a second, and 4 and 6 a third. Any other value
            // leaves the background as it is.
            switch (data.status) {
                case 0:
                case 1:
                case 2:
                    holder.status_textView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.status_done));
                    break;
                case 3:
                case 5:
                    holder.status_textView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.status_active));
                    break;
                case 4:
                case 6:
                    holder.status_textView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.status_error));
                    break;
            }
            LinearLayoutManager layoutManager = new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            holder.statusRecyclerView.setLayoutManager(layoutManager);
            holder.statusRecyclerView.setHasFixedSize(true);
            // Five step labels are built. Carts with status 4 or 6 follow the path 0,1,2,4,6, and
            // all others follow 0,1,2,3,5. StatusOrderAdapter relies on this order when it maps a
            // status to a step index.
            List<String> status = new ArrayList<>();
            if (data.status == 4 || data.status == 6) {
                status.add(mOrderStatus.get(0));
                status.add(mOrderStatus.get(1));
                status.add(mOrderStatus.get(2));
                status.add(mOrderStatus.get(4));
                status.add(mOrderStatus.get(6));
            } else {
                status.add(mOrderStatus.get(0));
                status.add(mOrderStatus.get(1));
                status.add(mOrderStatus.get(2));
                status.add(mOrderStatus.get(3));
                status.add(mOrderStatus.get(5));
            }
            holder.statusRecyclerView.setAdapter(new StatusOrderAdapter(status, data));
            // For statuses above 3 the bar scrolls to the last of the five steps. The call is
            // posted so it runs after the inner list has been laid out.
            if (data.status > 3)
                holder.statusRecyclerView.post(() -> holder.statusRecyclerView.smoothScrollToPosition(4));
            final boolean isExpanded = position == mExpandedPosition;
            holder.expand_view.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            holder.itemView.setActivated(isExpanded);

            // isExpanded and position are fixed when the row is bound. A tap therefore toggles the
            // state as it was at that bind and rebinds the previously expanded row so it
            // collapses.
            View.OnClickListener onClickListener = v -> {
                if (isProcressing)
                    return;
                isProcressing = true;
                final boolean isHide = isExpanded;
                if (mExpandedPosition > -1) {
                    notifyItemChanged(mExpandedPosition);
                }
                // If this row was expanded the result is -1 (none); otherwise this row becomes the
                // only expanded one.
                mExpandedPosition = isHide ? -1 : position;
                TransitionManager.beginDelayedTransition(mOrderRecyclerView);
                if (mExpandedPosition > -1)
                    notifyItemChanged(mExpandedPosition);
                new Handler().postDelayed(() -> isProcressing = false, 500);
                // When the last row expands, the list scrolls to it after 350 ms, once the
                // transition has started, so the revealed content comes into view.
                if (position == mOrderList.size() - 1) {
                    new Handler().postDelayed(() -> mOrderRecyclerView.smoothScrollToPosition(position), 350);
                }
            };

            int drawable = isExpanded ? R.drawable.ic_expand_less_black_24dp : R.drawable.ic_expand_more_black_24dp;
            // Calls the delivery phone. Without the CALL_PHONE permission it asks first and places
            // the call only if it is granted; a refusal does nothing.
            holder.call_view.setOnClickListener(view -> {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Nammu.askForPermission(getActivity(), Manifest.permission.CALL_PHONE, new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            DeviceUtil.callPhone(getActivity(), data.delivery_phone);
                        }

                        @Override
                        public void permissionRefused() {

                        }
                    });
                } else
                    DeviceUtil.callPhone(getActivity(), data.delivery_phone);
            });
            holder.itemView.setOnClickListener(onClickListener);
            holder.collapseButton.setOnClickListener(onClickListener);
            holder.collapseButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), drawable));
        }

        @Override
        public int getItemCount() {
            return mOrderList.size();
        }

        /**
         * Returns the position as the id.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        class OrdersHolders extends RecyclerView.ViewHolder {
            TextView name_textView, status_textView, address_textView, to_address_textView, amount_textView, code_textView, phone_textView;
            ImageButton collapseButton;
            View expand_view, call_view;
            RecyclerView statusRecyclerView;
            RelativeTimeTextView ago_textView;

            public OrdersHolders(View itemView) {
                super(itemView);
                name_textView = itemView.findViewById(R.id.name_textView);
                code_textView = itemView.findViewById(R.id.code_textView);
                address_textView = itemView.findViewById(R.id.address_textView);
                to_address_textView = itemView.findViewById(R.id.to_address_textView);
                status_textView = itemView.findViewById(R.id.status_textView);
                phone_textView = itemView.findViewById(R.id.phone_textView);
                amount_textView = itemView.findViewById(R.id.amount_textView);
                expand_view = itemView.findViewById(R.id.expand_view);
                collapseButton = itemView.findViewById(R.id.collapseButton);
                statusRecyclerView = itemView.findViewById(R.id.status_recyclerView);
                ago_textView = itemView.findViewById(R.id.ago_textView);
                call_view = itemView.findViewById(R.id.call_view);
            }
        }
    }

    /**
     * Draws the five-step bar for one cart. Steps up to the cart's current step show a success
     * icon, and the single next step shows a ship icon and opens the update dialog.
     */
    private class StatusOrderAdapter extends RecyclerView.Adapter<StatusOrderHolders> {
        private List<String> status;
        private CartData.Cart cart;

        public StatusOrderAdapter(List<String> status, CartData.Cart cart) {
            this.status = status;
            this.cart = cart;
        }

        @Override
        public StatusOrderHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order_status, null);
            return new StatusOrderHolders(view);
        }

        @Override
        public void onBindViewHolder(StatusOrderHolders holders, int position) {
            // The connectors before the first step and after the last step are hidden, so the bar
            // starts and ends at a step.
            if (position == 0)
                holders.start_line_view.setVisibility(View.INVISIBLE);
            else
                holders.start_line_view.setVisibility(View.VISIBLE);
            if (position == status.size() - 1)
                holders.end_line_view.setVisibility(View.INVISIBLE);
            else
                holders.end_line_view.setVisibility(View.VISIBLE);
            holders.name_textView.setText(status.get(position));
            // Reuses a dialog already added under TAG_UPDATE or creates one. It then fills in the
            // current label and the allowed next status, which for status 2 is a choice of 3 or 4.
            // Statuses 5 and 6 point to themselves.
            View.OnClickListener onClickListener = (v) -> {
                UpdateOrderStatusFragment updateOrderStatus = (UpdateOrderStatusFragment) getActivity().getFragmentManager().findFragmentByTag(TAG_UPDATE);
                if (updateOrderStatus == null)
                    updateOrderStatus = UpdateOrderStatusFragment.newInstance();
                // Must be set before the dialog is shown, because updateStatus uses this cart when
                // the dialog reports a choice.
                mCurrentCart = cart;
                updateOrderStatus.mOrderHistoryFragment = OrderHistoryFragment.this;
                updateOrderStatus.mCurrentStatus = mOrderStatus.get(mCurrentCart.status);
                switch (mCurrentCart.status) {
                    case 0:
                    case 1:
                        updateOrderStatus.mNextStatus = mOrderStatus.get(mCurrentCart.status + 1);
                        updateOrderStatus.mNextStatusId = mCurrentCart.status + 1;
                        break;
                    case 2:
                        updateOrderStatus.mNext2Status = mOrderStatus.get(4);
                        updateOrderStatus.mNext2StatusId = 4;
                        updateOrderStatus.mNextStatus = mOrderStatus.get(3);
                        updateOrderStatus.mNextStatusId = 3;
                        break;
                    case 3:
                        updateOrderStatus.mNextStatus = mOrderStatus.get(5);
                        updateOrderStatus.mNextStatusId = 5;
                        break;
                    case 4:
                        updateOrderStatus.mNextStatus = mOrderStatus.get(6);
                        updateOrderStatus.mNextStatusId = 6;
                        break;
                    case 5:
                        updateOrderStatus.mNextStatus = mOrderStatus.get(5);
                        updateOrderStatus.mNextStatusId = 5;
                        break;
                    case 6:
                        updateOrderStatus.mNextStatus = mOrderStatus.get(6);
                        updateOrderStatus.mNextStatusId = 6;
                        break;
                }
                if (!updateOrderStatus.isAdded())
                    updateOrderStatus.show(getActivity().getFragmentManager(), TAG_UPDATE);
            };
            // Turns the status into a step index on the five-step path. Status 5 or 6 becomes
            // index 4, and status 4 becomes index 3 (the fourth step on the 0,1,2,4,6 path);
            // statuses 0–3 keep their number.
            int currentPostion = cart.status;
            if (currentPostion == 5 || currentPostion == 6) {
                currentPostion = 4;
            } else if (currentPostion == 4)
                currentPostion = 3;
            // Example: status 2 gives index 2. Steps 0–2 get success icons and step 3 gets the
            // clickable ship icon. Status 5 gives index 4, so all five steps show success and no
            // step is clickable, since step 5 does not exist.
            if (position <= currentPostion) {
                holders.status_imageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_success);
            } else if (position == ++currentPostion) {
                holders.status_imageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_ship);
                holders.itemView.setOnClickListener(onClickListener);
            } else {
                holders.status_imageView.setImageDrawable(null);
            }
        }

        @Override
        public int getItemCount() {
            return status.size();
        }
    }

    /**
     * The tint is applied once when the holder is created, so every icon set later uses the same
     * color.
     */
    class StatusOrderHolders extends RecyclerView.ViewHolder {
        TextView name_textView;
        View end_line_view, start_line_view;
        ImageView status_imageView;

        StatusOrderHolders(View itemView) {
            super(itemView);
            name_textView = itemView.findViewById(R.id.name_textView);
            start_line_view = itemView.findViewById(R.id.start_line_view);
            end_line_view = itemView.findViewById(R.id.end_line_view);
            status_imageView = itemView.findViewById(R.id.status_imageView);
            status_imageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDarkTwo));
        }
    }

    /**
     * Needs mCurrentCart to have been set by a step click. A null reasonId sends only the new
     * status; otherwise the reason id and note are sent through the second endpoint.
     */
    public void updateStatus(int status, String reasonId, String note) {
        showProgressDialog();
        Call<RetrofitAPI.Response> call;
        if (reasonId == null) {
            call = RetrofitAPI.getInstance(getActivity()).updateStatusOrder(
                    mCurrentCart.id, status);
        } else {
            call = RetrofitAPI.getInstance(getActivity()).updateStatusOrderByReason(
                    mCurrentCart.id, status, reasonId, note);
        }
        Callback<RetrofitAPI.Response> callback = new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                // On success the shared cart object is updated in place and the whole list is
                // rebound. The current filter is not run again.
                if (response.isSuccessful() && response.body().success) {
                    mCurrentCart.status = status;
                    mOrderRecyclerView.getAdapter().notifyDataSetChanged();
                    Utils.showDialog(getActivity(),
                            NailSpaApplication.getInstance().getStringTranslated("congratulations"), "Cập nhật thành công. Cảm ơn!",
                            (dialogInterface, i) -> {
                                // Only after the user closes the success dialog, and only when the
                                // new status is 2, does the detail screen open with the updated
                                // cart.
                                if (status == 2) {
                                    Intent intent = new Intent(getActivity(), OrderShipperDetailActivity.class);
                                    intent.putExtra("cart_data", mCurrentCart);
                                    startActivity(intent);
                                }
                            });
                } else {
                    updateOrderStatusError();
                }
                // The progress dialog is dismissed on both success and failure, after any result
                // dialog has been requested.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                updateOrderStatusError();
                dismissProgressDialog();
            }
        };
        call.enqueue(callback);
    }

    private void updateOrderStatusError() {
        Utils.showDialog(getActivity(),
                NailSpaApplication.getInstance().getStringTranslated("sorry"), "Không thể cập nhật trạng thái. Vui lòng thử lại!", null);
    }

    /**
     * The dialog is built once, cannot be cancelled by the user, and is shown only if it is not
     * already visible, so repeated calls do not stack dialogs.
     */
    private void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        if (!mACProgressFlower.isShowing())
            mACProgressFlower.show();
    }

    /**
     * Safe to call before any dialog has been built or after it has been dismissed.
     */
    private void dismissProgressDialog() {
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }

    /**
     * The host activity must implement this interface; onAttach checks it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
