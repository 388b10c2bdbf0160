/*
 * First step of the POS cashier order: it loads top-level services from the server and shows each
 * as a category row holding a horizontal list of its child services, on which the cashier raises
 * or lowers a selected count. The displayed list is the same object as the host POSActivity's
 * quick order services, and every count change recomputes the item count and amount in the bottom
 * bar and stores the amount on the quick order. The flow runs onActivityCreated, then getServices,
 * then initWidgets. Child row adapters are recorded by index in mOrderServicesChildAdapters, while
 * mCurrentAdapter and mSelectingServiceId track which row and which service have their count
 * editor open, so a tap or scroll elsewhere closes it.
 */
package com.welromex.content.ui.mobilepos.cashieroder;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.object.ServicesResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.CustomLinearLayoutManager;
import com.welromex.content.ui.mobilepos.POSActivity;
import com.welromex.content.ui.quickorder.QuickOrder;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A {@link Fragment} subclass.
 * Use the {@link CashierOrderStep1Fragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CashierOrderStep1Fragment extends Fragment {

    /**
     * Id of the child service whose up/down editor is shown; 0 means no editor is open.
     */
    public int mSelectingServiceId = 0;
    /**
     * Index into mOrderServicesChildAdapters of the child row last edited; -1 means none.
     */
    public int mCurrentAdapter = -1;
    /**
     * Toggled by showSelectedItemOnly; while true, category rows also bind only their children
     * with a count above zero.
     */
    public boolean mShowingOnlySelected = false;
    private QuickOrder mQuickOrder;
    /**
     * Built on the first showProgressDialog call and reused afterwards.
     */
    private ACProgressFlower mACProgressFlower;

    /**
     * mServices is the displayed list. It is the same object as mQuickOrder.services and the
     * adapter's list, so it is only changed in place. mServicesAll holds every top-level service
     * from the last response, or the quick order's existing services when it already had some.
     */
    private List<Service> mServices;
    private List<Service> mServicesAll;

    /**
     * Every bind of a category row appends a new child adapter, whose index is the list size at
     * creation, so the list grows with each rebind and older entries stay in it.
     */
    public List<OrderServicesChildAdapter> mOrderServicesChildAdapters;

    @BindView(R.id.bottom_view)
    LinearLayout mNavigatorView;
    @BindView(R.id.currency_label)
    TextView mCurrencyLabel;
    @BindView(R.id.total_selected_textView)
    TextView mTotalTextView;
    @BindView(R.id.amount_textView)
    TextView mAmountTextView;
    @BindView(R.id.products_recyclerView)
    RecyclerView mProductsRecyclerView;

    private OnFragmentInteractionListener mListener;

    public CashierOrderStep1Fragment() {
        // Required empty public constructor
    }

    public static CashierOrderStep1Fragment newInstance() {
        CashierOrderStep1Fragment fragment = new CashierOrderStep1Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before any row binds or any notifyDataSetChanged call reads
        // it.
        mOrderServicesChildAdapters = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cashier_order_step1, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNavigatorView.setBackgroundColor(NailSpaApplication.getInstance().getSkin().getDimPrimaryDarkColor());
        String itemFormat = NailSpaApplication.getInstance().getStringTranslated("x_item");
        // Shows zero items and a zero amount until the services arrive and updateTotalView
        // replaces them.
        mTotalTextView.setText(String.format(Locale.getDefault(),itemFormat, 0));
        mCurrencyLabel.setText(NailSpaApplication.getInstance().mCurrencyUnit);
        mAmountTextView.setText("0");
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a POSActivity, or the cast throws.
        mQuickOrder = ((POSActivity) getActivity()).getQuickOder();

        // May be null when the quick order has no services yet; onResponse checks for that null to
        // decide whether to build the list from the response.
        mServices = mQuickOrder.services;
        getServices();
    }

    @OnClick(R.id.total_selected_textView)
    public void showSelectedItemOnly(){
        // Closes any open editor, since the rows are rebuilt below.
        mSelectingServiceId = 0;
        if (mShowingOnlySelected) {
            mServices.clear();
            for (Service service : mServicesAll) {
                mServices.add(service);
            }
            mShowingOnlySelected = false;

        } else {
            mServices.clear();
            for (Service service : mServicesAll) {
                for (Service childService : service.getChilds()) {
                    if (childService.getCountSelected() > 0) {
                        mServices.add(service);
                        // Stops at the first selected child so a category is added once.
                        break;
                    }
                }
            }
            mShowingOnlySelected = true;
        }
        // A full refresh rebinds every row, which creates and records fresh child adapters.
        mProductsRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * get services with categories
     */
    private void getServices() {
        // The dialog is dismissed in both callbacks below.
        showProgressDialog();
        // The fixed path segments are passed as they stand; the last segment is the id of the user
        // returned by getUser_2.
        String url = APIs.getApiWithApplicationId(getActivity(), "getServices/")
                + "/0"
                + "/" + "null"
                + "/" + "0"
                + "/" + "-1"
                + "/" + NailSpaApplication.getInstance().getUser_2().getId();
        // The request runs asynchronously; the list and the widgets are set up only once a
        // callback runs.
        RetrofitAPI.getInstance(getActivity()).getServicesWithUrl(url).enqueue(new Callback<ServicesResponse>() {

            @Override
            public void onResponse(Call<ServicesResponse> call, Response<ServicesResponse> response) {
                // The lists are built from the response only when the quick order had no services
                // yet. mServicesAll stays empty when the call was unsuccessful or returned no data.
                if (mServices == null) {
                    mServicesAll = new ArrayList<>();
                    if (response.isSuccessful() && response.body().success) {
                        if (!(response.body().data == null || response.body().data.isEmpty())) {
                            for (Service service : response.body().data) {
                                // Only services with parent id 0 become category rows; their
                                // children are reached through getChilds.
                                if (service.getParentID() == 0) {
                                    mServicesAll.add(service);
                                }
                            }
                        }
                    }
                    // mServices gets the same elements in a separate list, so clearing it in
                    // showSelectedItemOnly leaves mServicesAll intact for refilling.
                    mServices = new ArrayList<>();
                    for (Service service:mServicesAll)
                    {
                        if(service.getParentID() == 0)
                        {
                            mServices.add(service);
                        }
                    }
                } else {
                    // Keeps the quick order's own objects, which hold the selection counts.
                    mServicesAll = new ArrayList<>(mServices);
                }
                initWidgets();
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<ServicesResponse> call, Throwable t) {
                // the host is the POS screen, which stays on this step
                Utils.showDialog(getActivity(), "", NailSpaApplication.getInstance().
                        getStringTranslatedParse("Does not have any items"), null);
                dismissProgressDialog();

                // Non-null lists let initWidgets and updateTotalView run without null checks.
                if (mServices == null) {
                    mServices = new ArrayList<>();
                }
                // A copy, so later in-place changes to mServices do not empty mServicesAll.
                mServicesAll = new ArrayList<>(mServices);
                initWidgets();
            }
        });
    }

    /**
     * Sets up the category list over mServices, adds the scroll listener, fills the totals and
     * links the list to the quick order when it had none.
     */
    private void initWidgets() {
        mProductsRecyclerView.setHasFixedSize(true);
        // A single span makes the grid one vertical column of category rows.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mProductsRecyclerView.setLayoutManager(mLayoutManager);
        OderServicesAdapter oderServicesAdapter = new OderServicesAdapter(getActivity(), mServices);
        mProductsRecyclerView.setAdapter(oderServicesAdapter);

        // Each call adds another listener; on every scroll state change the open editor in the
        // current child row is closed.
        mProductsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                notifyDataSetChanged();
            }
        });
        updateTotalView();
        // When the quick order had no list, the list built from the response becomes its list, so
        // later count changes are made on the quick order's services.
        if (mQuickOrder.services == null) {
            mQuickOrder.services = mServices;
        }
    }


    public void showProgressDialog() {
        // Any exception while building or showing the dialog is ignored, and loading goes on
        // without it.
        try {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();
                mACProgressFlower.setCancelable(false);
            }
            // Avoids showing the dialog a second time while it is already visible.
            if (!mACProgressFlower.isShowing()) mACProgressFlower.show();
        } catch (Exception e) {
        }
    }

    public void dismissProgressDialog() {
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }

    /**
     * Called after a count change in child row index. If another row was active, that row is
     * refreshed so its editor closes, since mSelectingServiceId already holds the new id: with
     * mCurrentAdapter 2 and a tap in row 5, row 2 is refreshed and mCurrentAdapter becomes 5.
     * Totals are always recomputed.
     */
    public void notifyDataSetChanged(int index) {
        // The size check keeps a stale index from reading past the end of the adapter list.
        if (mCurrentAdapter != index && mCurrentAdapter != -1 && mCurrentAdapter < mOrderServicesChildAdapters.size()) {
            mOrderServicesChildAdapters.get(mCurrentAdapter).notifyDataSetChanged();
            mCurrentAdapter = index;
        } else {
            mCurrentAdapter = index;
        }

        updateTotalView();
    }

    /**
     * Closes the open editor by clearing the selected id and refreshing the active row; when no
     * row is active it changes nothing, not even mSelectingServiceId.
     */
    public void notifyDataSetChanged() {
        if (mCurrentAdapter != -1 && mCurrentAdapter < mOrderServicesChildAdapters.size()) {
            mSelectingServiceId = 0;
            mOrderServicesChildAdapters.get(mCurrentAdapter).notifyDataSetChanged();
            mCurrentAdapter = -1;
        }
    }

    /**
     * Sums count times price over the children of the displayed categories: counts 2 at 15 and 1
     * at 10 give an amount of 40 and 3 items, shown with the plural format. In the filtered view
     * only unselected categories are left out, so the totals do not change.
     */
    private void updateTotalView() {
        int totalSelected = 0;
        float amount = 0;
        for (Service service : mServices) {
            for (Service childService : service.getChilds()) {
                amount += childService.getCountSelected() * childService.getValue(true);
                totalSelected += childService.getCountSelected();
            }
        }
        // Keeps the quick order's amount in step with what the bottom bar shows.
        mQuickOrder.amount = amount;
        String countFormat;
        // Counts of 0 and 1 use the singular format.
        if (totalSelected < 2)
            countFormat = NailSpaApplication.getInstance().getStringTranslated("x_item");
        else
            countFormat = NailSpaApplication.getInstance().getStringTranslated("x_items");
        mTotalTextView.setText(String.format(Locale.getDefault(), countFormat, totalSelected));
        mAmountTextView.setText(Utils.formatNumber(amount));
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Binds one row per category, each with its own horizontal child list.
     */
    private class OderServicesAdapter extends RecyclerView.Adapter<OrderServicesHolders> {
        private Context mContext;
        private List<Service> mServices;

        OderServicesAdapter(Context context, List<Service> services) {
            this.mServices = services;
            this.mContext = context;
        }

        @Override
        public OrderServicesHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_oder_services, null);
            OrderServicesHolders holders = new OrderServicesHolders(v);
            return holders;
        }

        @Override
        public void onBindViewHolder(OrderServicesHolders holder, int position) {
            Service category = mServices.get(position);
            holder.category_name_textView.setText(category.getName());

            // A new layout manager and child adapter are made on every bind.
            CustomLinearLayoutManager custom_layoutManager = new CustomLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            holder.child_recyclerView.setLayoutManager(custom_layoutManager);
            OrderServicesChildAdapter orderServicesChildAdapter;
            // The filtered list is a new list holding the same Service objects, so counts changed
            // through it change the originals.
            if (mShowingOnlySelected) {
                List<Service> childServices = new ArrayList<>();
                for (Service child : category.getChilds()) {
                    if (child.getCountSelected() > 0) {
                        childServices.add(child);
                    }
                }
                // The index is the current list size, which matches the position the adapter takes
                // when it is added below.
                orderServicesChildAdapter = new OrderServicesChildAdapter(mContext, childServices, mOrderServicesChildAdapters.size());
            } else {
                orderServicesChildAdapter = new OrderServicesChildAdapter(mContext, category.getChilds(), mOrderServicesChildAdapters.size());
            }

            holder.child_recyclerView.setAdapter(orderServicesChildAdapter);
            mOrderServicesChildAdapters.add(orderServicesChildAdapter);

        }

        @Override
        public int getItemCount() {
            return mServices.size();
        }

    }

    /**
     * Category row holder; a touch down on empty space in its child list or a click on the
     * category name closes the open editor.
     */
    class OrderServicesHolders extends RecyclerView.ViewHolder implements RecyclerView.OnItemTouchListener, View.OnClickListener {
        TextView category_name_textView;
        RecyclerView child_recyclerView;

        public OrderServicesHolders(View itemView) {
            super(itemView);
            category_name_textView = (TextView) itemView.findViewById(R.id.category_name_textView);
            child_recyclerView = (RecyclerView) itemView.findViewById(R.id.child_recyclerView);
            child_recyclerView.addOnItemTouchListener(this);

            category_name_textView.setOnClickListener(this);
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // A touch down over an item returns false so the item gets the tap; over empty space
            // it closes any open editor and returns true, which sends the rest of the gesture to
            // the empty onTouchEvent.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                // touches on an item are left to the item itself
                if (rv.findChildViewUnder(e.getX(), e.getY()) != null) {
                    return false;
                }
                if (mSelectingServiceId != 0) {
                    notifyDataSetChanged();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.category_name_textView) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Binds the children of one category; mIndex is this adapter's position in
     * mOrderServicesChildAdapters and is handed to each holder.
     */
    private class OrderServicesChildAdapter extends RecyclerView.Adapter<OrderServicesChildHolders> {
        private Context mContext;
        private List<Service> mServices;
        private int mIndex;

        OrderServicesChildAdapter(Context context, List<Service> services, int index) {
            this.mServices = services;
            this.mContext = context;
            this.mIndex = index;
        }

        @Override
        public OrderServicesChildHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_oder_services_child, null);
            OrderServicesChildHolders holders = new OrderServicesChildHolders(v, mServices, this, mIndex);
            return holders;
        }

        @Override
        public void onBindViewHolder(OrderServicesChildHolders holder, int position) {
            Service service = mServices.get(position);

            // An empty picture URL falls back to the launcher icon.
            if (!service.getPicture().isEmpty()) {
                Picasso.get().load(service.getPicture()).fit().centerInside().into(holder.mThumbnailImageView);
            } else {
                Picasso.get().load(R.mipmap.ic_launcher).fit().centerInside().into(holder.mThumbnailImageView);
            }

            holder.mNameTextView.setText(service.getName());
            holder.mPriceTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(service.getValue(true)), NailSpaApplication.getInstance().mCurrencyUnit));
            // Three display states: the service being edited shows the up/down view with its
            // count, another counted service shows the count badge, and an uncounted service shows
            // neither.
            if (service.getCountSelected() > 0) {
                if (service.getId() == mSelectingServiceId) {
                    holder.mItemsView.setVisibility(View.GONE);
                    holder.mSelectedView.setVisibility(View.VISIBLE);
                    holder.mCountSelectedTextView.setText(String.valueOf(service.getCountSelected()));
                } else {
                    holder.mItemsView.setVisibility(View.VISIBLE);
                    holder.mSelectedView.setVisibility(View.GONE);
                    holder.mItemsTextView.setText(String.valueOf(service.getCountSelected()));
                }

            } else {
                holder.mSelectedView.setVisibility(View.GONE);
                holder.mItemsView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mServices.size();
        }

    }

    /**
     * Child item holder; a tap on the item or on either button goes to onClick.
     */
    class OrderServicesChildHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView mThumbnailImageView;
        public TextView mNameTextView;
        public TextView mPriceTextView;
        View mSelectedView, mItemsView;
        TextView mCountSelectedTextView, mItemsTextView;
        Button mUpButton, mDownButton;
        private List<Service> mServices;
        private OrderServicesChildAdapter mOrderServicesChildAdapter;
        private int mIndex;

        OrderServicesChildHolders(View view, List<Service> services, OrderServicesChildAdapter orderServicesChildAdapter, int index) {
            super(view);
            view.setOnClickListener(this);
            mOrderServicesChildAdapter = orderServicesChildAdapter;
            mIndex = index;
            this.mThumbnailImageView = (ImageView) view.findViewById(R.id.thumbnail_imageView);
            this.mNameTextView = (TextView) view.findViewById(R.id.name_textView);
            this.mPriceTextView = (TextView) view.findViewById(R.id.price_textView);
            mSelectedView = view.findViewById(R.id.selected_view);
            mCountSelectedTextView = (TextView) view.findViewById(R.id.count_textView);
            mUpButton = (Button) view.findViewById(R.id.up_button);
            mDownButton = (Button) view.findViewById(R.id.down_button);
            mItemsTextView = (TextView) view.findViewById(R.id.items_textView);
            mItemsView = view.findViewById(R.id.items_view);

            this.mServices = services;

            mUpButton.setOnClickListener(this);
            mDownButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position can be -1 while the list is changing, so it is range-checked before
            // use.
            int pos = getAdapterPosition();

            if (pos >= 0 && pos < mServices.size()) {

                // Counts change only when this service is already being edited or its count is
                // zero. A first tap on a service counted 2 just opens its editor and keeps 2; a
                // following up tap makes it 3. A first tap on a service counted 0 adds one and
                // opens the editor.
                if (mSelectingServiceId == mServices.get(pos).getId() || mServices.get(pos).getCountSelected() == 0) {
                    switch (v.getId()) {
                        case R.id.up_button:
                            mServices.get(pos).upCountSelected();
                            break;
                        case R.id.down_button:
                            mServices.get(pos).downCountSelected();
                            break;
                        default:
                            // A tap on the item body counts the same as the up button.
                            mServices.get(pos).upCountSelected();
                            break;
                    }
                }
                // Any tap makes this service the one being edited, even when its count did not
                // change.
                mSelectingServiceId = mServices.get(pos).getId();
            }
            // Refreshes this row first, then the fragment closes the previous row's editor and
            // recomputes the totals.
            mOrderServicesChildAdapter.notifyDataSetChanged();
            notifyDataSetChanged(mIndex);
        }
    }
}
