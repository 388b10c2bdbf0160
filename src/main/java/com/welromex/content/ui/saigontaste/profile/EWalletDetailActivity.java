/*
 * Lists the signed-in user's e-wallet transactions grouped by day under pinned date headers, with
 * the balance above them. onCreate wires the views and calls getListEWalletByUser, which requests
 * the list with the fixed arguments 100 and 0 and passes the result to showListDetail.
 * showListDetail then shows either a new EWalletDetailAdapter or the "no record" label with a
 * balance of 0. Tapping a row's detail button calls getListEWalletDetail with that row's id, and a
 * detail dialog fragment opens when the reply carries bill data. Both requests share one progress
 * dialog, which is shown before the call and dismissed in every callback branch.
 */
package com.welromex.content.ui.saigontaste.profile;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.popup.EWalletDetailDialogFragment;
import com.welromex.content.ui.popup.StaffDialogFragment;
import com.welromex.content.ui.saigontaste.new2023.EWalletDetailResponse;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EWalletDetailActivity extends AppCompatActivity {
    /**
     * ITEM and SECTION are also the adapter's view types, so they must stay within 0 to
     * getViewTypeCount() - 1. isItemViewTypePinned pins SECTION.
     */
    public static final int ITEM = 0;
    public static final int SECTION = 1;
    private static final String TAG_ORDER_DETAIL = "order_detail";
    private android.widget.TextView balanceTextView;
    private android.widget.TextView balanceLabel;
    private android.widget.TextView currencyLabel;
    private android.widget.TextView statusLabel;
    private PinnedSectionListView mListView;
    /**
     * Holds the raw list from the last successful response. The adapter builds its own rows from
     * response.data, so this list is not what the ListView displays.
     */
    public List<WalletTransaction> mListTrans;
    /**
     * Built lazily by the first showProgressDialog call and reused after that.
     */
    private ACProgressFlower mACProgressFlower;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ewallet_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.balanceTextView = (TextView) findViewById(R.id.balance_textView);
        this.balanceLabel = (TextView) findViewById(R.id.balance_label);
        this.currencyLabel = (TextView) findViewById(R.id.currency_label);
        this.statusLabel = (TextView) findViewById(R.id.status_label);
        currencyLabel.setText(NailSpaApplication.getInstance().mCurrencyUnit);

        mListView = (PinnedSectionListView) findViewById(R.id.listView);
        // Turns off the shadow that PinnedSectionListView would draw under the pinned header.
        mListView.setShadowVisible(false);

        // getSupportActionBar can return null, so the up button and title are set only when an
        // action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslatedParse("eWallet detail"));
        }

        // The list must exist before getListEWalletByUser runs, because its callback clears it and
        // then adds to it.
        mListTrans = new ArrayList<>();

        Utils.applySkinFromServer(this, toolbar, null);
        balanceLabel.setText(NailSpaApplication.getInstance().getStringTranslatedParse("balance"));
        // This only sets the label text. showListDetail decides whether the label or the list is
        // visible.
        statusLabel.setText(NailSpaApplication.getInstance().getStringTranslatedParse("no_record"));
        getListEWalletByUser();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button just finishes this activity and does not start any parent screen.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getListEWalletByUser() {
        showProgressDialog();
        RetrofitAPI.getInstance(this)
                .getListEWalletByUser(APIs.getApplicationId(this), NailSpaApplication.getInstance().getUser_2().getId(), 100, 0)
                .enqueue(new Callback<WalletTransaction.Response>() {
                    @Override
                    public void onResponse(Call<WalletTransaction.Response> call, Response<WalletTransaction.Response> response) {
                        // HTTP success, a non-null body and the body's success flag must all hold.
                        // Any other reply shows the empty state, the same as a network failure.
                        if (response.isSuccessful() && response.body() != null && response.body().success) {
                            mListTrans.clear();
                            mListTrans.addAll(response.body().data);

                            // The body is passed on whole because showListDetail needs both the
                            // balance and the data, and it checks again that data is not empty.
                            showListDetail(response.body());
                        } else {
                            showListDetail(null);
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<WalletTransaction.Response> call, Throwable t) {
                        showListDetail(null);
                        dismissProgressDialog();
                    }
                });
    }

    private void getListEWalletDetail(int transaction_id) {
        showProgressDialog();
        RetrofitAPI.getInstance(this)
                .getEwalletDetails(transaction_id)
                .enqueue(new Callback<EWalletDetailResponse>() {
                    @Override
                    public void onResponse(Call<EWalletDetailResponse> call, Response<EWalletDetailResponse> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().success) {
                            EWalletDetailResponse detailResponse = response.body();
                            // Without bill data no dialog opens, and the tap ends with the
                            // progress dialog dismissed.
                            if (detailResponse.mEWalletData.mBillData != null) {
                                Fragment prev = getFragmentManager().findFragmentByTag(StaffDialogFragment.TAG);
                                EWalletDetailDialogFragment dialogFragment = EWalletDetailDialogFragment.newInstance(detailResponse);
                                // The dialog is shown through the framework fragment manager under
                                // the dialog class's own TAG.
                                dialogFragment.show(getFragmentManager(), EWalletDetailDialogFragment.TAG);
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


    private void showListDetail(WalletTransaction.Response response) {
        // A reply that is successful but has an empty data list still gets the empty state with
        // the balance "0", whatever balance the server sent. For example, success true, balance
        // 200 and data [] displays "0".
        if (response != null && response.success && response.data != null && !response.data.isEmpty()) {
            statusLabel.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // The server balance is an int and is formatted through Utils.formatNumber.
            balanceTextView.setText(Utils.formatNumber(response.balance));

            // A new adapter is built on each successful load, so the grouped rows are regenerated
            // from scratch.
            mListView.setAdapter(new EWalletDetailAdapter(EWalletDetailActivity.this, R.layout.list_item_detail_points_new, response.data));
        } else {
            statusLabel.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            balanceTextView.setText("0");
        }
    }

    /**
     * Expands a flat transaction list into rows: the first transaction of each new day becomes a
     * SECTION row, followed by an ITEM copy of itself. Later transactions on the same day become
     * plain ITEM rows.
     */
    class EWalletDetailAdapter extends ArrayAdapter<WalletTransaction> implements PinnedSectionListView.PinnedSectionListAdapter {

        public EWalletDetailAdapter(Context context, int resource, List<WalletTransaction> list) {
            // No list goes to the superclass. generateDataSet fills the adapter through add(), one
            // row at a time.
            super(context, resource);
            generateDataSet(list);
        }

        public EWalletDetailAdapter(Context context, int resource, int textViewResourceId, List<WalletTransaction> list) {
            super(context, resource, textViewResourceId);
            generateDataSet(list);
        }

        /**
         * This constructor leaves the adapter empty until generateDataSet is called.
         */
        public EWalletDetailAdapter(Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);
        }

        public void generateDataSet(List<WalletTransaction> list) {
            // Starting from an empty key makes the first kept transaction open a section, unless
            // its own key is also empty, in which case it becomes an ITEM with no header above it.
            String dateStrComp = "";
            int dateCount = 0;
            for (WalletTransaction transaction : list) {
                // The skip test reads created through getDate(). The grouping key below comes
                // from the separate date field, or from created when date is missing.
                if (transaction.getDate() == null)
                    continue;
                // Keeps the text before the first space, so a "day time" value is grouped by its
                // day part.
                String dateStr = (transaction.date != null ? transaction.date : transaction.created).split(" ")[0];
                // Each key is compared only with the previous kept transaction, so the input must
                // already be ordered by day. Tracing days A, A, B, A gives headers at A, B and A
                // again: 3 sections and 7 rows.
                if (dateStrComp.equalsIgnoreCase(dateStr)) {
                    //normal list
                    transaction.listType = ITEM;
                    add(transaction);
                } else {
                    //section header
                    transaction.listType = SECTION;
                    // dateCount numbers the sections from 1. It is passed to onSectionAdded and
                    // prepareSections, which do nothing here.
                    dateCount++;
                    onSectionAdded(transaction, dateCount);
                    add(transaction);

                    //put children
                    WalletTransaction newChild = new WalletTransaction(transaction);
                    newChild.listType = ITEM;
                    add(newChild);
                }
                dateStrComp = dateStr;
            }
            prepareSections(dateCount);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            ViewHolder holder;

            WalletTransaction item = getItem(position);

            if (convertView == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_detail_points_new, parent, false);
                holder.timeTextView = (TextView) v.findViewById(R.id.time_textView);
                holder.nameTextView = (TextView) v.findViewById(R.id.name_textView);
                holder.shopNameTextView = (TextView) v.findViewById(R.id.shop_name_textView);
                holder.descriptionTextView = (TextView) v.findViewById(R.id.description_textView);
                holder.valueTextView = (TextView) v.findViewById(R.id.value_textView);
                holder.btnDetail = v.findViewById(R.id.btn_detail);

                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }

            // A SECTION row throws away the view built above and inflates a fresh header layout on
            // every call. getItemViewType keeps the two row types in separate recycle pools, so
            // the holder is used only for ITEM rows.
            if (item.listType == SECTION) {
                // Section header
                v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_detail_points_session, parent, false);

                TextView sectionView = (TextView) v.findViewById(R.id.title_textView);
                // Formats the header with the pattern for weekday, day, short month and year.
                sectionView.setText(Utils.formatDateString(item.getDate(), "EEEE, dd MMM yyyy"));
            } else {
                holder.btnDetail.setVisibility(View.VISIBLE);
                // The tag carries the id string. The click handler casts it back to String and
                // parses it as an int, so a non-numeric id throws NumberFormatException when the
                // button is tapped.
                holder.btnDetail.setTag(item.id);

                holder.timeTextView.setText(Utils.formatDateString(item.getDate(), "HH:mm"));
                holder.nameTextView.setText(item.description);

                if (item.shop_name != null && !item.shop_name.isEmpty()) {
                    holder.shopNameTextView.setVisibility(View.VISIBLE);
                    String shopName = NailSpaApplication.getInstance().getStringTranslated("store").concat(": ").concat(item.shop_name);
                    holder.shopNameTextView.setText(shopName);
                } else {
                    holder.shopNameTextView.setVisibility(View.GONE);
                }
                // The translated label and the customer transaction id are joined with no
                // separator added here.
                holder.descriptionTextView.setText(NailSpaApplication.getInstance().getStringTranslated("transaction_id") + item.customer_transaction_id);

                // getValue returns credit minus debit, or 0 when either fails to parse. Credit
                // "10" and debit "0" give "+10" in green; credit "0" and debit "5" give -5 in red.
                // A value of 0 gets no "+" and is also red.
                float value = item.getValue();
                holder.valueTextView.setText((value > 0 ? "+" : "") + Utils.formatNumber(value) + " " + item.shop_currency_symbol);


                if (value > 0) {
                    holder.valueTextView.setTextColor(ContextCompat.getColor(EWalletDetailActivity.this, R.color.LimeGreen));

                } else {
                    holder.valueTextView.setTextColor(ContextCompat.getColor(EWalletDetailActivity.this, R.color.RedLight));
                }
                // A new listener is attached on every bind, so a recycled view always calls back
                // with the tag of the row it now shows.
                holder.btnDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getListEWalletDetail(Integer.parseInt((String) view.getTag()));
                    }
                });
            }
            return v;
        }

        class ViewHolder {
            TextView timeTextView;
            TextView nameTextView;
            TextView shopNameTextView;
            TextView descriptionTextView;
            TextView valueTextView;
            View btnDetail;
        }

        protected void onSectionAdded(WalletTransaction item, int sectionPosition) {
        }

        protected void prepareSections(int sectionsNumber) {
        }

        @Override
        public int getItemViewType(int position) {
            // listType must be ITEM or SECTION, because ListView requires view types from 0 to
            // getViewTypeCount() - 1.
            return getItem(position).listType;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public boolean isItemViewTypePinned(int i) {
            return i == SECTION;
        }
    }

    /**
     * The dialog cannot be cancelled by the user. The isShowing check keeps a second request from
     * calling show again while the dialog is already up.
     */
    private void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY)
                    .build();
            mACProgressFlower.setCancelable(false);
        }

        if (!mACProgressFlower.isShowing()) mACProgressFlower.show();
    }

    private void dismissProgressDialog() {
        // Does nothing if the dialog was never built or is already hidden.
        if (mACProgressFlower != null && mACProgressFlower.isShowing())
            mACProgressFlower.dismiss();
    }
}
