/*
 * Shows a venue's sales places as a two-column grid of table cards and runs the actions that start
 * from a card. Each resume reloads the list from the server. A non-empty result becomes mTables,
 * which the adapter displays and the status filter rebuilds, and mTablesAll, a list of copies that
 * feeds the filter and the merge, split and move pick lists. Cashier and view-order taps put a
 * child fragment on the back stack, and the add actions start a separate activity; coming back
 * resumes this screen and reloads it. Merge, move and split each pass through a pick dialog, a
 * confirm dialog and server calls. Split is the longest chain: it reads the origin cart, saves it
 * without the chosen items, then saves the destination, sharing splitOriginRestore and
 * splitMaterialDialog across those callbacks.
 */
package com.welromex.content.ui.salesspace;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.APIUtils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.customview.StatusView;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.content.ui.quickorder.CartDataResponse;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SalesSpacesFragment extends Fragment {

    /**
     * Request code used when SalesAddTableActivity is started from a card.
     */
    private static final int REQUEST_ADD_TABLE = 14;
    /**
     * Also used as the back stack name for the cashier and view-order fragments.
     */
    public static final String TAG = "SalesSpacesFragment";

    @BindView(R.id.sales_places_recyclerView)
    RecyclerView mSalesPlacesRecyclerView;

    @BindView(R.id.status_view)
    StatusView mStatusView;

    @BindView(R.id.all_label)
    TextView mAllLabel;

    @BindView(R.id.free_label)
    TextView mFreeLabel;

    @BindView(R.id.opened_label)
    TextView mOpenedLabel;

    private OnFragmentInteractionListener mListener;

    /**
     * List the adapter reads. After a load it is the response's own data list; filter clears and
     * refills it in place, after which it holds the copies kept in mTablesAll.
     */
    private List<Table> mTables;
    /**
     * Unfiltered copies from the last non-empty load. Filtering draws from it, and so do the
     * merge, split and move pick lists, so those lists ignore the current filter.
     */
    private List<Table> mTablesAll;
    /**
     * Null until the first non-empty load; each later non-empty load replaces it.
     */
    private TablesAdapter mTablesAdapter;

    public SalesSpacesFragment() {
        // Required empty public constructor
    }

    public static SalesSpacesFragment newInstance() {
        return new SalesSpacesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sales_spaces, container, false);
        // Assigns every @BindView field of the fragment from the inflated layout; the status view
        // and labels are used only after this.
        ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Does nothing once onDetach has cleared the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity has to implement the listener, otherwise attaching fails at once with
        // a RuntimeException.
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
        // Dropping the reference keeps a detached activity from being called through this
        // fragment.
        mListener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        // Every resume, including the return from a back-stack child, clears the title that the
        // cashier or view-order tap set and reloads the list. This is how changes made on those
        // screens, or in the add-table activity, reach the grid.
        super.onResume();
        ((SalesPlacesActivity) getActivity()).setTitle(null);
        getListSalesPlaces();
    }

    /**
     * Status codes: -1 shows every table, 0 only tables whose status is 0, and 1 only tables whose
     * status is 1. The chosen label turns bold in the accent colour and the other two return to
     * normal. This acts on the adapter made by the last non-empty load. Before any non-empty load
     * there is no adapter and a tap does nothing.
     */
    @OnClick({R.id.all_view, R.id.free_view, R.id.opened_view})
    public void filterTables(View v) {
        if (mTablesAdapter == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.all_view:
                mTablesAdapter.filter(-1);
                mAllLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDarkTwo));
                mAllLabel.setTypeface(Typeface.DEFAULT_BOLD);
                mFreeLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.textPrimary));
                mFreeLabel.setTypeface(Typeface.DEFAULT);
                mOpenedLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.textPrimary));
                mOpenedLabel.setTypeface(Typeface.DEFAULT);
                break;
            case R.id.free_view:
                mTablesAdapter.filter(0);
                mFreeLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDarkTwo));
                mFreeLabel.setTypeface(Typeface.DEFAULT_BOLD);
                mAllLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.textPrimary));
                mAllLabel.setTypeface(Typeface.DEFAULT);
                mOpenedLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.textPrimary));
                mOpenedLabel.setTypeface(Typeface.DEFAULT);
                break;
            case R.id.opened_view:
                mTablesAdapter.filter(1);
                mOpenedLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDarkTwo));
                mOpenedLabel.setTypeface(Typeface.DEFAULT_BOLD);
                mAllLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.textPrimary));
                mAllLabel.setTypeface(Typeface.DEFAULT);
                mFreeLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.textPrimary));
                mFreeLabel.setTypeface(Typeface.DEFAULT);
                break;
        }
    }

    /**
     * Shows the status view with its progress bar and requests the list for this app id. A
     * non-empty list rebuilds mTables, mTablesAll and the adapter. An empty list goes to
     * emptyListSalesPlaces. An HTTP error, a false success flag or a network failure goes to
     * errorGetListSalesPlaces with no message.
     */
    private void getListSalesPlaces() {
        mStatusView.setVisibility(View.VISIBLE);
        mStatusView.setShowProgressBar(View.VISIBLE);

        RetrofitAPI.getInstance(getActivity()).getListSalesPlaces(APIs.getApplicationId(getActivity())).enqueue(new Callback<Table.Response>() {
            @Override
            public void onResponse(@NonNull Call<Table.Response> call, @NonNull Response<Table.Response> response) {
                // Because the condition already requires success to be true, a body with success
                // false takes the else branch and gets the default message.
                if (response.isSuccessful() && response.body().success) {
                    boolean getDataSuccess = response.body().success;
                    String messageError = null;
                    if (!getDataSuccess) {
                        String serverMsg = response.body().message;
                        if (serverMsg != null && !serverMsg.isEmpty()) {
                            messageError = serverMsg;
                        }
                        errorGetListSalesPlaces(messageError);
                        return;
                    }

                    // The data list is expected to be present when success is true; only its size
                    // is checked.
                    if (response.body().data.isEmpty()) {
                        emptyListSalesPlaces();
                    } else {
                        // The status view is hidden only on this path; on the empty and error
                        // paths it stays visible and shows the message instead.
                        mStatusView.setVisibility(View.GONE);

                        if (mTables != null) {
                            mTables.clear();
                        }
                        // mTables takes the response list itself, and filter later mutates it in
                        // place.
                        mTables = response.body().data;

                        // A separate list is required. filter clears mTables before refilling it
                        // from mTablesAll, so if the two shared one list, filtering would empty
                        // both.
                        mTablesAll = new ArrayList<>();
                        for (Table table : response.body().data) {
                            mTablesAll.add(new Table(table));
                        }

                        // A fresh adapter shows every table in mTables, whatever filter was picked
                        // before the reload.
                        initTablesRecyclerView();
                    }
                } else {
                    errorGetListSalesPlaces(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Table.Response> call, @NonNull Throwable t) {
                // A network failure is handled exactly like a failed response: default message and
                // a retry dialog.
                errorGetListSalesPlaces(null);
            }
        });
    }

    /**
     * A null message is replaced by the translated can_not_get_data_from_server text. The dialog's
     * retry button runs the whole load again and cancel does nothing. The same message also
     * replaces the progress bar in the status view.
     */
    private void errorGetListSalesPlaces(String message) {
        if (message == null) {
            message = NailSpaApplication.getInstance().getStringTranslated("can_not_get_data_from_server");
        }
        Utils.showDialogYesNo(getActivity(), NailSpaApplication.getInstance().getCompanyProfile().getName(),
                message,
                (dialog, which) -> getListSalesPlaces(),
                (dialog, which) -> {
                },
                NailSpaApplication.getInstance().getStringTranslated("retry"),
                NailSpaApplication.getInstance().getStringTranslated("cancel"));
        mStatusView.setShowProgressBar(View.GONE);
        mStatusView.setStatusText(message);
    }

    /**
     * Shows the translated data_empty text both in a dialog and in the status view. mTables,
     * mTablesAll and the adapter keep whatever the last non-empty load set.
     */
    private void emptyListSalesPlaces() {
        String message = NailSpaApplication.getInstance().getStringTranslated("data_empty");
        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getCompanyProfile().getName(),
                message,
                null);
        mStatusView.setShowProgressBar(View.GONE);
        mStatusView.setStatusText(message);
    }

    private void initTablesRecyclerView() {
        // Two columns; each non-empty load sets a new layout manager together with the new
        // adapter.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mSalesPlacesRecyclerView.setLayoutManager(layoutManager);
        mSalesPlacesRecyclerView.setHasFixedSize(true);

        mTablesAdapter = new TablesAdapter();
        mSalesPlacesRecyclerView.setAdapter(mTablesAdapter);
    }


    /**
     * Reads the fragment's mTables directly, so any change to that list must be followed by a
     * notify call for the grid to match.
     */
    private class TablesAdapter extends RecyclerView.Adapter<TablesHolder> {


        @Override
        public TablesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TablesHolder(LayoutInflater.from(getActivity()).inflate(R.layout.list_item_table, null));
        }

        /**
         * Rebuilds mTables from mTablesAll. -1 copies every table; any other code keeps only
         * tables whose status equals it. For example, statuses [0, 1, 1] give two rows for
         * filter(1) and three for filter(-1). A code that no table has leaves the grid empty.
         */
        public void filter(int status) {
            mTables.clear();

            if (status == -1) {
                mTables.addAll(mTablesAll);
            } else {
                for (Table t : mTablesAll) {
                    if (t.status == status) {
                        mTables.add(t);
                    }
                }
            }

            // The whole list may change, so every row is rebound.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(TablesHolder holder, int position) {
            Table table = mTables.get(position);
            String tableNames = table.name;
            // Merged tables are appended to the card title. For example, T1 merged with T2 and T3
            // shows "T1 | T2 | T3".
            if (table.merge_sales_places != null && !table.merge_sales_places.isEmpty()) {
                for (Table t : table.merge_sales_places) {
                    tableNames += " | " + t.name;
                }
            }
            holder.name_textView.setText(tableNames);

            // The transition name uses the table's own name only, without the merged names.
            ViewCompat.setTransitionName(holder.name_textView, table.name);

            // Free cards show only the add view. Opened cards show the running actions, the
            // elapsed time and the more menu. INVISIBLE keeps the time slot's space in the layout,
            // while GONE removes the menu icon from it.
            if (table.isFree()) {
                holder.add_view.setVisibility(View.VISIBLE);
                holder.running_view.setVisibility(View.GONE);

                holder.status_textView.setText("Free");
                holder.status_textView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_green_corners_8dp));

                holder.timeTextView.setVisibility(View.INVISIBLE);
                holder.more_imageView.setVisibility(View.GONE);
            } else {
                holder.add_view.setVisibility(View.GONE);
                holder.running_view.setVisibility(View.VISIBLE);

                holder.status_textView.setText("Opened");
                holder.status_textView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_yellow_corners_8dp));

                // Without a modified time the elapsed-time text is hidden, but its space is kept.
                if (table.modified != null) {
                    holder.timeTextView.setReferenceTime(table.modified.getTime());
                    holder.timeTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.timeTextView.setVisibility(View.INVISIBLE);
                }

                holder.more_imageView.setVisibility(View.VISIBLE);
                // Set on each bind of an opened card, so the menu acts on the table bound last to
                // this recycled row. On free cards the icon is GONE and cannot be tapped.
                holder.more_imageView.setOnClickListener(v -> {
                    PopupMenu popup = new PopupMenu(getActivity(), v);
                    popup.inflate(R.menu.menu_more_opntions_sales);
                    popup.setOnMenuItemClickListener(item -> {
                        // Each menu entry opens the pick dialog for its action on this card's
                        // table; returning true marks the tap as handled.
                        switch (item.getItemId()) {
                            case R.id.action_split_table:
                                showSplitOrderDialog(table);
                                return true;
                            case R.id.action_merger_table:
                                showMergeOrderDialog(table);
                                return true;
                            case R.id.action_move_table:
                                showMoveOrderDialog(table);
                                return true;
                            default:
                                return false;
                        }
                    });
                    // The popup's menu is shown through MenuPopupHelper with setForceShowIcon so
                    // the item icons appear. The helper shows the popup itself, so the PopupMenu's
                    // own show is not called.
                    MenuPopupHelper menuHelper = new MenuPopupHelper(getContext(), (MenuBuilder) popup.getMenu(), v);
                    menuHelper.setForceShowIcon(true);
                    menuHelper.show();
                });
            }

            holder.cashier_view.setOnClickListener(v -> {
                // Any table holding a merge_cart_id, even an empty one, is refused here with a
                // message, and no cashier screen opens.
                if (table.merge_cart_id != null) {
                    Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("please_payment_main_table"), null);
                } else {
                    ((SalesPlacesActivity) getActivity())
                            .setTitle(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("payment_x"), table.name));
                    // The title is set before the transaction and cleared again in onResume on
                    // return. Inside this branch merge_cart_id is null, so SalesCashierFragment
                    // always receives null for it.
                    Fragment fragment = SalesCashierFragment.newInstance(table.order_id, table.id, table.merge_cart_id);
                    // Replacing the root view with a back-stack entry lets the back key restore
                    // this fragment, which then resumes and reloads.
                    getFragmentManager()
                            .beginTransaction()
                            .addToBackStack(TAG)
                            .replace(R.id.root_view, fragment)
                            .commit();
                }
            });
            // Sets a title naming the table and opens the order view for this table's order_id,
            // using the same back-stack pattern as the cashier tap.
            holder.view_order_view.setOnClickListener(v -> {
                ((SalesPlacesActivity) getActivity())
                        .setTitle(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("view_order_x"), table.name));
                Fragment fragment = SalesViewOrderFragment.newInstance(table.order_id);
                getFragmentManager()
                        .beginTransaction()
                        .addToBackStack(TAG)
                        .replace(R.id.root_view, fragment)
                        .commit();
            });

            holder.add_item.setOnClickListener(v -> {
                // The add_item action passes true for is_add_item.
                moveToAddTable(table, true);
            });

            holder.add_view.setOnClickListener(v -> {
                // The add_view action, which only free cards show, passes false.
                moveToAddTable(table, false);
            });

        }

        /**
         * Passes the table and the add-item flag as extras to SalesAddTableActivity. When that
         * activity closes, this fragment resumes and reloads the list.
         */
        private void moveToAddTable(Table table, boolean addItem) {
            Intent intent = new Intent(getActivity(), SalesAddTableActivity.class);
            intent.putExtra("table", table);
            intent.putExtra("is_add_item", addItem);
            startActivityForResult(intent, REQUEST_ADD_TABLE);
        }

        @Override
        public int getItemCount() {
            // Counts the filtered list, not mTablesAll.
            return mTables.size();
        }
    }

    /**
     * Holds one card's views. Its fields are filled by the generated binding class when
     * ButterKnife.bind runs in the constructor.
     */
    class TablesHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.running_view)
        View running_view;

        @BindView(R.id.add_view)
        View add_view;

        @BindView(R.id.status_textView)
        TextView status_textView;
        @BindView(R.id.name_textView)
        TextView name_textView;

        @BindView(R.id.cashier_view)
        View cashier_view;
        @BindView(R.id.view_order_view)
        View view_order_view;
        @BindView(R.id.add_item)
        View add_item;

        @BindView(R.id.payment_label)
        TextView payment_label;
        @BindView(R.id.view_order_label)
        TextView view_order_label;
        @BindView(R.id.add_item_label)
        TextView add_item_label;

        @BindView(R.id.more_imageView)
        ImageView more_imageView;

        @BindView(R.id.time_textView)
        RelativeTimeTextView timeTextView;

        TablesHolder(View itemView) {
            super(itemView);
            try {
                // If binding throws, the exception is only printed. Fields that the binding had
                // not yet reached stay null.
                ButterKnife.bind(this, itemView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Progress dialog for the split in progress. It is a field because the step that ends the
     * split runs in another method's callback and must dismiss it.
     */
    private MaterialDialog splitMaterialDialog;
    /**
     * Set by splitOrder. When a step on the destination fails after the origin save succeeded, it
     * writes the origin cart back with all its items, so the split items are not lost.
     */
    private Runnable splitOriginRestore;

    /**
     * Entry checks: a table with no merge_cart_id but with merged tables of its own is refused
     * with merge_main_error, and a non-empty merge_cart_id is refused with merge_child_error. An
     * empty merge_cart_id passes like null. Candidates are the other opened tables without a
     * merge_cart_id, and a candidate may already have merged tables.
     */
    private void showMergeOrderDialog(final Table table) {
        if (table.merge_cart_id == null) {
            if (table.merge_sales_places != null && !table.merge_sales_places.isEmpty()) {
                Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("oops"), NailSpaApplication.getInstance().getStringTranslated("merge_main_error"), null);
                return;
            }
        } else if (!table.merge_cart_id.isEmpty()) {
            Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("oops"), NailSpaApplication.getInstance().getStringTranslated("merge_child_error"), null);
            return;
        }

        List<Table> tables = new ArrayList<>();
        for (Table t : mTablesAll) {
            // Tables are compared by id, so the copy in mTablesAll that matches the tapped card is
            // left out.
            if (!t.isFree() && t.id != table.id) {
                if (t.merge_cart_id == null) {
                    tables.add(t);
                }
            }
        }

        if (tables.isEmpty()) {
            new MaterialDialog.Builder(getActivity())
                    .content(NailSpaApplication.getInstance().getStringTranslated("no_table_to_merge"))
                    .show();
        } else {
            new MaterialDialog.Builder(getActivity())
                    .title(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("merge_x_to"), table.name))
                    .items(tables)
                    .itemsCallbackSingleChoice(-1, (dialog, itemView, which, text) -> {
                        if (which < 0) {
                            return false;
                        }
                        // The index refers to the candidate list built above, in the same order
                        // the dialog lists it.
                        confirmMergeTable(table, tables.get(which));
                        return true;
                    })
                    .negativeText(NailSpaApplication.getInstance().getStringTranslated("cancel"))
                    .onNegative((dialog, which) -> dialog.dismiss())
                    .positiveText(NailSpaApplication.getInstance().getStringTranslated("merge"))
                    .show();
        }
    }

    private void confirmMergeTable(Table origin, Table destination) {
        // The confirm text is formatted with the origin and destination names, then parsed as
        // HTML; OK starts the merge.
        new MaterialDialog.Builder(getActivity())
                .title(NailSpaApplication.getInstance().getStringTranslatedParse("Merge table"))
                .content(Utils.fromHtml(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("confirm_merge_table"), origin.name, destination.name)))
                .positiveText(NailSpaApplication.getInstance().getStringTranslated("ok"))
                .onPositive((dialog, which) -> {
                    mergeTable(origin, destination);
                })
                .negativeText(NailSpaApplication.getInstance().getStringTranslated("cancel"))
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                })
                .show();

    }

    /**
     * One saveCartData form post. cart_id is the origin's order_id and merge_cart_id is the
     * destination's order_id, and sales_places_id is the origin table. The current user's id fills
     * current_user_id, user_id and issuer. The description records both names and the current
     * time, and location fields are added by APIUtils.
     */
    private void mergeTable(Table origin, Table destination) {
        mStatusView.setVisibility(View.VISIBLE);
        mStatusView.setShowProgressBar(View.VISIBLE);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("current_user_id", NailSpaApplication.getInstance().getUser_2().getId() + "");
        builder.addFormDataPart("user_id", NailSpaApplication.getInstance().getUser_2().getId() + "");
        builder.addFormDataPart("app_id", APIs.getApplicationId(getActivity()));
        builder.addFormDataPart("description", "Sales Places -> Merge " + origin.name + " to " + destination.name
                + " Date: " + Utils.getDateTimeNowWithFormat());
        builder.addFormDataPart("quotation_only", "1");
        builder.addFormDataPart("order_paid", "0");
        builder.addFormDataPart("payment_type", "0");
        builder.addFormDataPart("sales_places_id", String.valueOf(origin.id));
        builder.addFormDataPart("status_sales_places", "1");
        builder.addFormDataPart("app_type", "coffee");
        builder.addFormDataPart("cart_id", String.valueOf(origin.order_id));
        builder.addFormDataPart("merge_cart_id", String.valueOf(destination.order_id));
        builder.addFormDataPart("issuer", NailSpaApplication.getInstance().getUser_2().getId() + "");
        APIUtils.addCurrentLatLngToBuilder(builder, getActivity());
        RetrofitAPI
                .getInstance(getActivity()).saveCartData(builder.build()).enqueue(new Callback<CartDataResponse>() {
            @Override
            public void onResponse(@NonNull Call<CartDataResponse> call, @NonNull Response<CartDataResponse> response) {
                if (response.isSuccessful()) {
                    // On success the list is reloaded and a confirmation dialog is shown. A false
                    // success flag shows the server's message when it is non-empty, otherwise the
                    // default one.
                    if (response.body().success) {
                        getListSalesPlaces();
                        new MaterialDialog.Builder(getActivity())
                                .title(NailSpaApplication.getInstance().getStringTranslated("congratulations"))
                                .content(NailSpaApplication.getInstance().getStringTranslated("update_successfully"))
                                .positiveText(NailSpaApplication.getInstance().getStringTranslated("ok"))
                                .show();
                    } else {
                        if (response.body().message != null && !response.body().message.isEmpty()) {
                            saveCartDataError(response.body().message);
                        } else {
                            saveCartDataError(null);
                        }
                    }
                } else {
                    saveCartDataError(null);
                }
                // Reached on every response outcome, after the reload has only been queued.
                mStatusView.setVisibility(View.GONE);
                mStatusView.setShowProgressBar(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<CartDataResponse> call, @NonNull Throwable t) {
                saveCartDataError(null);
                mStatusView.setVisibility(View.GONE);
                mStatusView.setShowProgressBar(View.GONE);
            }
        });
    }

    /**
     * Shows the given text, or the translated please_try_again text when it is null.
     */
    private void saveCartDataError(String message) {
        Utils.showDialog(getActivity(),
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                message == null ? NailSpaApplication.getInstance().getStringTranslated("please_try_again") : message,
                null);
    }

    /**
     * Any other table can receive split items, free or opened, merged or not. The list is empty
     * only when mTablesAll holds this table alone.
     */
    private void showSplitOrderDialog(final Table origin) {
        List<Table> tables = new ArrayList<>();
        for (Table t : mTablesAll) {
            if (t.id != origin.id) {
                tables.add(t);
            }
        }

        if (tables.isEmpty()) {
            new MaterialDialog.Builder(getActivity())
                    .content(NailSpaApplication.getInstance().getStringTranslated("no_table_to_split"))
                    .show();
        } else {
            new MaterialDialog.Builder(getActivity())
                    .title(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("split_x_to"), origin.name))
                    .items(tables)
                    .itemsCallbackSingleChoice(-1, (dialog, itemView, which, text) -> {
                        if (which < 0) {
                            return false;
                        }
                        selectItemToSplit(origin, tables.get(which));
                        return true;
                    })
                    .negativeText(NailSpaApplication.getInstance().getStringTranslated("cancel"))
                    .onNegative((dialog, which) -> dialog.dismiss())
                    .positiveText(NailSpaApplication.getInstance().getStringTranslated("split"))
                    .show();
        }
    }

    /**
     * Loads the origin cart behind a progress dialog, which is dismissed on every outcome. It then
     * asks which of its items to move to the chosen destination.
     */
    private void selectItemToSplit(final Table origin, final Table destination) {
        MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                .title(NailSpaApplication.getInstance().getStringTranslated("processing_"))
                .content(NailSpaApplication.getInstance().getStringTranslated("please_wait"))
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .show();

        RetrofitAPI.getInstance(getActivity()).getCartDataByOrderID(origin.order_id).enqueue(new Callback<CartData.Cart.Response>() {
            @Override
            public void onResponse(@NonNull Call<CartData.Cart.Response> call, @NonNull Response<CartData.Cart.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    CartData.Cart cart = response.body().data;
                    final List<CartData.Item> items = cart.items;

                    new MaterialDialog.Builder(getActivity())
                            .title(NailSpaApplication.getInstance().getStringTranslated("select_items"))
                            .content(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("split_form_to"), origin.name, destination.name))
                            .items(items)
                            .itemsCallbackMultiChoice(null, (dialog, which, text) -> {
                                // At least one item must be picked and at least one must stay on
                                // the origin. With 3 items, picking 0 or 3 shows a toast and
                                // starts nothing; picking indexes 0 and 2 moves those two and
                                // leaves index 1.
                                if (which.length == 0) {
                                    Toast.makeText(getActivity(), NailSpaApplication.getInstance().getStringTranslated("not_selected_item"), Toast.LENGTH_SHORT).show();
                                    return false;
                                } else if (which.length == items.size()) {
                                    Toast.makeText(getActivity(), NailSpaApplication.getInstance().getStringTranslated("cannot_split_all_items"), Toast.LENGTH_SHORT).show();
                                    return false;
                                } else {
                                    List<CartData.Item> itemsSplit = new ArrayList<>();
                                    for (Integer index : which) {
                                        itemsSplit.add(items.get(index));
                                    }

                                    // The full item list goes along as well: it is needed both to
                                    // rewrite the origin without the picked items and to write the
                                    // origin back if a later step fails.
                                    confirmSplitTable(origin, items, destination, itemsSplit);

                                    return true;
                                }
                            })
                            .negativeText(NailSpaApplication.getInstance().getStringTranslated("cancel"))
                            .onNegative((dialog, which) -> dialog.dismiss())
                            .positiveText(NailSpaApplication.getInstance().getStringTranslated("split"))
                            .show();
                } else {
                    Utils.showDialog(getActivity(),
                            NailSpaApplication.getInstance().getStringTranslated("sorry"),
                            NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
                }
                materialDialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<CartData.Cart.Response> call, @NonNull Throwable t) {
                Utils.showDialog(getActivity(),
                        NailSpaApplication.getInstance().getStringTranslated("sorry"),
                        NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
                materialDialog.dismiss();
            }
        });
    }


    private void confirmSplitTable(Table origin, List<CartData.Item> itemsOrigin,
                                   Table destination, List<CartData.Item> itemsSplit) {
        // The word after the count is item for 1 and items for 2 or more, lowercased; OK starts
        // splitOrder.
        new MaterialDialog.Builder(getActivity())
                .title(NailSpaApplication.getInstance().getStringTranslated("splitting_table"))
                .content(Utils.fromHtml(String.format(Locale.getDefault(),
                        NailSpaApplication.getInstance().getStringTranslated("confirm_split_table"),
                        itemsSplit.size(), itemsSplit.size() > 1 ? NailSpaApplication.getInstance().getStringTranslated("items").toLowerCase()
                                : NailSpaApplication.getInstance().getStringTranslated("item").toLowerCase(),
                        origin.name, destination.name)))
                .positiveText(NailSpaApplication.getInstance().getStringTranslated("ok"))
                .onPositive((dialog, which) -> {
                    splitOrder(origin, itemsOrigin, destination, itemsSplit);
                })
                .negativeText(NailSpaApplication.getInstance().getStringTranslated("cancel"))
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Two saves run in order. First the origin cart is rewritten without the chosen items. Only
     * after that succeeds are the items added to the destination through getItemOfTable. If that
     * fails, the origin cart is written back as it was.
     */
    private void splitOrder(Table origin, List<CartData.Item> itemsOrigin,
                            Table destination, List<CartData.Item> itemsSplit) {
        splitMaterialDialog = new MaterialDialog.Builder(getActivity())
                .title(NailSpaApplication.getInstance().getStringTranslated("processing_"))
                .content(NailSpaApplication.getInstance().getStringTranslated("please_wait"))
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .show();

        // Writing back passes no current items, split false and all original items as additions,
        // so the origin cart is saved with exactly its pre-split list. Its result is ignored.
        splitOriginRestore = () -> removeOrAddOrderItems(origin, null, itemsOrigin, false, restored -> {
        });
        // split true: the origin is saved with itemsOrigin minus itemsSplit.
        removeOrAddOrderItems(origin, itemsOrigin, itemsSplit, true, isSuccess -> {
            if (isSuccess) {
                getItemOfTable(destination, itemsSplit);
            } else {
                // On failure no destination step runs; the progress dialog closes and a retry
                // message is shown.
                if (splitMaterialDialog != null) {
                    splitMaterialDialog.dismiss();
                }
                Utils.showDialog(getActivity(),
                        NailSpaApplication.getInstance().getStringTranslated("sorry"),
                        NailSpaApplication.getInstance().getStringTranslated("please_try_again"),
                        null);
            }
        });
    }


    /**
     * Builds one cart save for a table. With split true, it keeps each entry of items that matches
     * none of removeItems. With split false, it writes all of items followed by all of
     * removeItems. With a callback, only the success flag is reported. Without one, this is the
     * final destination save: it reloads and congratulates, or restores the origin through
     * splitError, and in both cases closes the split dialog.
     */
    private void removeOrAddOrderItems(Table table, List<CartData.Item> items,
                                       List<CartData.Item> removeItems, boolean split, IRemoveSuccess removeSuccess) {
        String itemsJson = "{";
        int index = 1;
        float amount = 0;
        if (items != null) {
            for (CartData.Item item : items) {
                boolean addItem = true;
                if (split) {
                    for (CartData.Item removeItem : removeItems) {
                        // An entry is dropped if it equals any picked item, so two identical
                        // origin entries are both dropped when either was picked.
                        if (item.equal(removeItem)) {
                            addItem = false;
                            break;
                        }
                    }
                }
                if (addItem) {
                    String option_others = "";
                    if (item.option_orther != null && !item.option_orther.isEmpty()) {
                        option_others = String.format(Locale.getDefault(), ",\"option_orther\":\"%s\"", item.option_orther);
                    }
                    // Keys are numbered from 1 across the entries actually written. amount and
                    // unit go in as integers under %d, and price is quoted text from
                    // String.valueOf, so its decimal point does not depend on the device locale.
                    itemsJson += String.format(Locale.US,
                            "\"%d\":{%s\"price\":\"%s\",\"amount\":%d,\"unit\":%d%s},",
                            index, item.getItemIdJson(), String.valueOf(item.price), item.amount, item.unit,
                            option_others);
                    // The running total is a float sum of amount times price. For example, 2 at
                    // 3.5 plus 1 at 4.0 gives 11.0, which is sent as "11.0".
                    amount += item.amount * item.price;
                    index++;
                }
            }
        }
        // Additions continue the same numbering. A destination with two existing entries and one
        // moved item ends with keys 1, 2 and 3.
        if (!split) {
            for (CartData.Item item : removeItems) {
                String option_others = "";
                if (item.option_orther != null && !item.option_orther.isEmpty()) {
                    option_others = String.format(Locale.getDefault(), ",\"option_orther\":\"%s\"", item.option_orther);
                }
                itemsJson += String.format(Locale.US,
                        "\"%d\":{%s\"price\":\"%s\",\"amount\":%d,\"unit\":%d%s},",
                        index, item.getItemIdJson(), String.valueOf(item.price), item.amount, item.unit,
                        option_others);
                amount += item.amount * item.price;
                index++;
            }
        }
        // Removes the trailing comma of the last entry; when nothing was written, the result is
        // {}.
        itemsJson = itemsJson.length() > 1 ? itemsJson.substring(0, itemsJson.length() - 1) : itemsJson;
        itemsJson += "}";

        MultipartBody.Builder b = new MultipartBody.Builder();
        b.setType(MultipartBody.FORM);
        b.addFormDataPart("current_user_id", NailSpaApplication.getInstance().getUser_2().getId() + "");
        b.addFormDataPart("user_id", NailSpaApplication.getInstance().getUser_2().getId() + "");

        b.addFormDataPart("itemJson", itemsJson);
        b.addFormDataPart("app_id", APIs.getApplicationId(getActivity()));
        // The description says Remove for the origin save and Add for the destination or restore
        // save.
        b.addFormDataPart("description", "Sales Places -> " + (split ? "Remove" : "Add") + " items "
                + table.name
                + " Date: " + Utils.getDateTimeNowWithFormat());
        b.addFormDataPart("quotation_only", "1");
        b.addFormDataPart("order_paid", "0");
        b.addFormDataPart("payment_type", "0");
        b.addFormDataPart("amount", String.valueOf(amount));
        b.addFormDataPart("sales_places_id", String.valueOf(table.id));
        b.addFormDataPart("status_sales_places", "1");
        b.addFormDataPart("app_type", "coffee");
        b.addFormDataPart("issuer", NailSpaApplication.getInstance().getUser_2().getId() + "");
        // A table without an order (order_id 0) is saved without cart_id.
        if (table.order_id != 0) {
            b.addFormDataPart("cart_id", String.valueOf(table.order_id));
        }

        APIUtils.addCurrentLatLngToBuilder(b, getActivity());
        RetrofitAPI.getInstance(getActivity()).saveCartData(b.build()).enqueue(new Callback<CartDataResponse>() {
            @Override
            public void onResponse(@NonNull Call<CartDataResponse> call, @NonNull Response<CartDataResponse> response) {
                // Success needs both a 2xx response and a true success flag in the body.
                boolean success = response.isSuccessful() && response.body().success;
                // A non-null callback means this was the first split step or the origin
                // write-back. The caller decides what follows, and this method shows no UI.
                if (removeSuccess != null) {
                    removeSuccess.onRemoveSuccess(success);
                } else {
                    if (success) {
                        getListSalesPlaces();
                        Utils.showDialog(getActivity(),
                                NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                                NailSpaApplication.getInstance().getStringTranslated("update_successfully"),
                                null);
                    } else {
                        splitError();
                    }
                    if (splitMaterialDialog != null) {
                        splitMaterialDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CartDataResponse> call, @NonNull Throwable t) {
                if (removeSuccess != null) {
                    removeSuccess.onRemoveSuccess(false);
                } else {
                    splitError();
                    if (splitMaterialDialog != null) {
                        splitMaterialDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Only reached from a destination save, which is called only from getItemOfTable after
     * splitOrder has set the restore action. It writes the origin back, then shows the retry
     * message.
     */
    private void splitError() {
        splitOriginRestore.run();
        Utils.showDialog(getActivity(),
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
    }

    /**
     * Reports whether a save of the origin cart succeeded: the first split step, or writing it
     * back after a failed destination step.
     */
    interface IRemoveSuccess {
        void onRemoveSuccess(boolean success);
    }

    /**
     * A destination without an order has no items to read, so the picked items are saved as its
     * only entries. Otherwise its cart is fetched and the picked items are appended after its
     * items. Both saves pass no callback, so removeOrAddOrderItems finishes the split. A failed
     * fetch writes the origin back and closes the split dialog.
     */
    private void getItemOfTable(final Table destination, final List<CartData.Item> itemsSplit) {
        if (destination.order_id == 0) {
            removeOrAddOrderItems(destination, null, itemsSplit, false, null);
        } else {
            RetrofitAPI.getInstance(getActivity()).getCartDataByOrderID(destination.order_id).enqueue(new Callback<CartData.Cart.Response>() {
                @Override
                public void onResponse(@NonNull Call<CartData.Cart.Response> call, @NonNull Response<CartData.Cart.Response> response) {
                    if (response.isSuccessful() && response.body().success) {
                        CartData.Cart cart = response.body().data;
                        List<CartData.Item> items = cart.items;
                        removeOrAddOrderItems(destination, items, itemsSplit, false, null);
                    } else {
                        splitOriginRestore.run();
                        if (splitMaterialDialog != null) {
                            splitMaterialDialog.dismiss();
                        }
                        Utils.showDialog(getActivity(),
                                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CartData.Cart.Response> call, @NonNull Throwable t) {
                    splitOriginRestore.run();
                    Utils.showDialog(getActivity(),
                            NailSpaApplication.getInstance().getStringTranslated("sorry"),
                            NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
                    if (splitMaterialDialog != null) {
                        splitMaterialDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Only free tables are offered, taken from mTablesAll, so the filter in use does not narrow
     * them. The chosen index refers to this list.
     */
    private void showMoveOrderDialog(final Table origin) {
        List<Table> tables = new ArrayList<>();
        for (Table t : mTablesAll) {
            if (t.isFree()) {
                tables.add(t);
            }
        }

        new MaterialDialog.Builder(getActivity())
                .title(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("move_x_to"), origin.name))
                .items(tables)
                .itemsCallbackSingleChoice(-1, (dialog, itemView, which, text) -> {
                    if (which < 0) {
                        return false;
                    }
                    confirmMoveTable(origin, tables.get(which));
                    return true;
                })
                .negativeText(NailSpaApplication.getInstance().getStringTranslated("cancel"))
                .onNegative((dialog, which) -> dialog.dismiss())
                .positiveText(NailSpaApplication.getInstance().getStringTranslated("move"))
                .show();
    }


    /**
     * Only the destination's id is passed on; the origin's order and table ids come from the
     * origin itself.
     */
    private void confirmMoveTable(Table origin, Table destination) {
        new MaterialDialog.Builder(getActivity())
                .title(NailSpaApplication.getInstance().getStringTranslated("move_table"))
                .content(Utils.fromHtml(String.format(Locale.getDefault(),
                        NailSpaApplication.getInstance().getStringTranslated("confirm_move_table"),
                        origin.name, destination.name)))
                .positiveText(NailSpaApplication.getInstance().getStringTranslated("ok"))
                .onPositive((dialog, which) -> moveOrder(origin, destination.id))
                .negativeText(NailSpaApplication.getInstance().getStringTranslated("cancel"))
                .onNegative((dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Moves the origin's order to another table in one call. On success the reload keeps the
     * status view showing until the new list arrives; a failed response or network error goes to
     * moveError.
     */
    private void moveOrder(Table origin, int destinationId) {
        mStatusView.setVisibility(View.VISIBLE);
        mStatusView.setShowProgressBar(View.VISIBLE);

        RetrofitAPI.getInstance(getActivity()).moveOrder(origin.order_id, origin.id, destinationId).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    getListSalesPlaces();
                } else {
                    moveError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                moveError();
            }
        });
    }

    /**
     * Hides the status view that moveOrder showed, then shows the retry message.
     */
    private void moveError() {
        mStatusView.setVisibility(View.GONE);
        mStatusView.setShowProgressBar(View.GONE);
        new MaterialDialog.Builder(getActivity())
                .title(NailSpaApplication.getInstance().getStringTranslated("sorry"))
                .content(NailSpaApplication.getInstance().getStringTranslated("please_try_again"))
                .positiveText(NailSpaApplication.getInstance().getStringTranslated("ok"))
                .show();
    }

    /**
     * The host activity implements this; onButtonPressed forwards a Uri to it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
