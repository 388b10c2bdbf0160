/*
 * Shows a customer's loyalty points history as a list grouped by day, with pinned day headers and
 * payable, credit and debit totals above it. onCreate binds the header views, fills the labels and
 * provisional totals from the signed-in user, then requests the entries for the customer id from
 * the intent or, without one, the current user. On success the nested adapter regroups the entries
 * into header and item rows and the totals are recomputed from those entries. An unsuccessful
 * reply or a failed request shows a dialog that closes the screen. One progress dialog covers the
 * request, and onDestroy cancels a pending call.
 */
package com.welromex.content.ui.loyalty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Loyalty;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailPointsActivity extends AppCompatActivity {

  /**
   * Intent extra naming the customer whose history is shown; a missing or empty value falls back
   * to the signed-in user's id.
   */
  public static final String EXTRA_CUSTOMER_ID = "c_id";

  private TextView total_payable_label;
  private TextView total_payable_textView;
  private TextView total_credit_label;
  private TextView total_credit_textView;
  private TextView total_debit_label;
  private TextView total_debit_textView;
  private ACProgressFlower mACProgressFlower;
  private PinnedSectionListView mListView;
  /**
   * Kept so onDestroy can cancel it; a cancelled call reaches onFailure, which then returns
   * without showing a dialog.
   */
  private Call<Loyalty.Response> mDetailPointsCall;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_detail_points);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    mListView = findViewById(R.id.loyalty_listView);
    mListView.setShadowVisible(false);

    total_payable_label = findViewById(R.id.total_payable_label);
    total_payable_textView = findViewById(R.id.total_payable_textView);
    total_credit_label = findViewById(R.id.total_credit_label);
    total_credit_textView = findViewById(R.id.total_credit_textView);
    total_debit_label = findViewById(R.id.total_debit_label);
    total_debit_textView = findViewById(R.id.total_debit_textView);
    // Must run after the views above are found, since it writes into them; the totals it sets are
    // replaced once the request succeeds.
    setLanguage();

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    Utils.applySkinFromServer(this, toolbar, null);

    // A blank extra is treated like a missing one, so the request is made with the current user's
    // id instead.
    if (getIntent() != null
        && getIntent().getStringExtra(EXTRA_CUSTOMER_ID) != null
        && !getIntent().getStringExtra(EXTRA_CUSTOMER_ID).isEmpty()) {
      getDetailPointList(getIntent().getStringExtra(EXTRA_CUSTOMER_ID));
    } else {
      // Concatenating with an empty string turns the user id into the string the request takes.
      getDetailPointList(NailSpaApplication.getInstance().getUser_2().getId() + "");
    }
  }

  @Override protected void onDestroy() {
    // Cancelling before the activity goes away makes the callback take the cancelled path, so no
    // dialog is raised on a finishing screen.
    if (mDetailPointsCall != null) {
      mDetailPointsCall.cancel();
    }
    dismissProgressDialog();
    super.onDestroy();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Respond to the action bar's Up/Home button
      case android.R.id.home:
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void setLanguage() {
    getSupportActionBar().setTitle(
        NailSpaApplication.getInstance().getStringTranslated("history_points"));
    // The translated template is filled with the app's word for points, using the device locale.
    total_payable_label.setText(String.format(Locale.getDefault(),
        NailSpaApplication.getInstance().getStringTranslated("total_payable_point"),
        NailSpaApplication.getInstance().getPointsString()));

    total_credit_label.setText(
        NailSpaApplication.getInstance().getStringTranslated("total_credit"));
    total_debit_label.setText(NailSpaApplication.getInstance().getStringTranslated("total_debit"));
    // Any exception while reading the balance leaves the payable total shown as zero instead of
    // stopping onCreate.
    try {
      total_payable_textView.setText(
          Utils.formatNumber(NailSpaApplication.getInstance().getUser_2().getBalance()));
    } catch (Exception e) {
      total_payable_textView.setText(Utils.formatNumber(0.0F));
    }
    total_credit_textView.setText(
        Utils.formatNumber(NailSpaApplication.getInstance().getUser_2().getCredit()));
    total_debit_textView.setText(
        Utils.formatNumber(NailSpaApplication.getInstance().getUser_2().getDebit()));
  }

  private void getDetailPointList(String customerId) {
    showProgressDialog();
    mDetailPointsCall = RetrofitAPI.getInstance(this)
        .getListLoyaltyByUser(APIs.getApplicationId(this), customerId);
    mDetailPointsCall.enqueue(new Callback<Loyalty.Response>() {
          @Override public void onResponse(@NonNull Call<Loyalty.Response> call,
              @NonNull Response<Loyalty.Response> response) {
            // Both HTTP success and the body's own success flag are required; otherwise the same
            // no-transactions dialog as onFailure is shown and closes the screen.
            if (response.isSuccessful() && response.body().success) {
              mListView.setAdapter(new DetailLoyaltyAdapter(DetailPointsActivity.this,
                  R.layout.list_item_detail_points_new, response.body().data));
              // The header totals are those of the customer listed, summed from the entries.
              float credit = 0, debit = 0;
              for (Loyalty loyalty : response.body().data) {
                credit += loyalty.getCredit();
                debit += loyalty.getDebit();
              }
              // Payable is credit minus debit over the listed entries, for example credit 120 and
              // debit 30 give 90.
              total_payable_textView.setText(Utils.formatNumber(credit - debit));
              total_credit_textView.setText(Utils.formatNumber(credit));
              total_debit_textView.setText(Utils.formatNumber(debit));
            } else {
              // Show dialog
              Utils.showDialog(DetailPointsActivity.this,
                  NailSpaApplication.getInstance().getCompanyProfile().getName(),
                  NailSpaApplication.getInstance()
                      .getStringTranslated("no_available_transaction"),
                  (dialogInterface, i) -> finish());
            }
            // Dismissed after either branch so the non-cancelable dialog does not stay up once a
            // reply has arrived.
            dismissProgressDialog();
          }

          @Override public void onFailure(@NonNull Call<Loyalty.Response> call,
              @NonNull Throwable t) {
            // Cancellation comes only from onDestroy, so the dialog and finish are skipped for a
            // screen already closing.
            if (call.isCanceled()) {
              return;
            }
            dismissProgressDialog();
            // Show dialog
            Utils.showDialog(DetailPointsActivity.this,
                NailSpaApplication.getInstance().getCompanyProfile().getName(),
                NailSpaApplication.getInstance().getStringTranslated("no_available_transaction"),
                (dialogInterface, i) -> finish());
          }
        });
  }

  /**
   * Row view types; getViewTypeCount returns 2, so these values must stay 0 and 1, and only
   * SECTION rows are pinned.
   */
  public static final int ITEM = 0;
  public static final int SECTION = 1;

  /**
   * Turns the flat entry list into rows where each new day starts with a SECTION header that the
   * list view keeps pinned while that day scrolls past.
   */
  class DetailLoyaltyAdapter extends ArrayAdapter<Loyalty>
      implements PinnedSectionListView.PinnedSectionListAdapter {
    public DetailLoyaltyAdapter(Context context, int resource, int textViewResourceId,
        List<Loyalty> objects) {
      super(context, resource, textViewResourceId);

      generateDataSet(objects);
    }

    public DetailLoyaltyAdapter(Context context, int resource, List<Loyalty> objects) {
      super(context, resource);
      generateDataSet(objects);
    }

    /**
     * Leaves the adapter empty; rows are added only through generateDataSet.
     */
    public DetailLoyaltyAdapter(Context context, int resource, int textViewResourceId) {
      super(context, resource, textViewResourceId);
    }

    /**
     * Empty hooks called from generateDataSet with the section count and with each new header; a
     * subclass can override them.
     */
    protected void prepareSections(int sectionsNumber) {
    }

    protected void onSectionAdded(Loyalty section, int sectionPosition) {
    }

    /**
     * Compares the date part of each transaction date, the text before the first space, with that
     * of the previous dated entry, so grouping relies on the list already being ordered by date.
     * The first entry of each day is added twice, as a header and as a copied item row; for
     * example days A, A, B give five rows: header A, copy of A1, A2, header B, copy of B1. Entries
     * whose date is null are skipped.
     */
    public void generateDataSet(List<Loyalty> objects) {

      String currDate = "";
      int sectionsNumber = 0;
      int sectionPosition = 0;
      for (Loyalty item : objects) {
        if (item.getDate() != null) {
          String transactionDate = item.getTransactionDate().split(" ")[0];
          if (currDate.equalsIgnoreCase(transactionDate)) {
            item.listType = ITEM;
            add(item);
          } else {
            item.listType = SECTION;
            // increase sections position before adding a section
            sectionPosition++;
            // increase sections number
            sectionsNumber++;
            // notify about new section
            onSectionAdded(item, sectionPosition);
            // add a section to the list
            add(item);
            // add the same entry again as a regular row
            Loyalty rowItem = new Loyalty(item);
            rowItem.listType = ITEM;
            add(rowItem);
          }
          currDate = transactionDate;
        }
      }

      prepareSections(sectionsNumber);
    }

    @SuppressLint("SetTextI18n") @NonNull
    @Override public View getView(int position, View convertView, @NonNull ViewGroup parent) {
      Loyalty item = getItem(position);

      ViewHolder holder;
      // The holder is always built from the item layout; header rows then replace convertView with
      // a freshly inflated header layout.
      if (convertView == null) {
        holder = new ViewHolder();
        convertView = LayoutInflater.from(getContext())
            .inflate(R.layout.list_item_detail_points_new, parent, false);

        holder.timeTextView = convertView.findViewById(R.id.time_textView);
        holder.nameTextView = convertView.findViewById(R.id.name_textView);
        holder.descriptionTextView = convertView.findViewById(R.id.description_textView);
        holder.valueTextView = convertView.findViewById(R.id.value_textView);

        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      // Header rows show the full weekday and date; item rows show only the time, since the day is
      // in the header above.
      if (item.listType == SECTION) {
        // set section tag...
        convertView = LayoutInflater.from(getContext())
            .inflate(R.layout.list_item_detail_points_session, parent, false);
        TextView title = convertView.findViewById(R.id.title_textView);
        title.setText(Utils.formatDateString(item.getDate(), "EEEE, dd MMM yyyy"));
      } else {
        holder.timeTextView.setText(Utils.formatDateString(item.getDate(), "HH:mm"));
        holder.nameTextView.setText(item.getType());
        holder.descriptionTextView.setText(item.getDescription());

        float value = item.getValue();
        // Positive values get a leading plus and green text; zero and negatives get no plus and
        // red text, for example 5 shows as plus 5 in green.
        holder.valueTextView.setText((value > 0 ? "+" : "") + Utils.formatNumber(value));
        // change amount color base on value type
        if (value > 0) {
          holder.valueTextView.setTextColor(
              ContextCompat.getColor(DetailPointsActivity.this, R.color.LimeGreen));
        } else {
          holder.valueTextView.setTextColor(
              ContextCompat.getColor(DetailPointsActivity.this, R.color.RedLight));
        }
      }
      return convertView;
    }

    @Override public int getItemViewType(int position) {
      return getItem(position).listType;
    }

    @Override public int getViewTypeCount() {
      return 2;
    }

    /**
     * Only header rows stick to the top of the list while scrolling.
     */
    @Override public boolean isItemViewTypePinned(int viewType) {
      return viewType == SECTION;
    }

    class ViewHolder {
      TextView timeTextView;
      TextView nameTextView;
      TextView descriptionTextView;
      TextView valueTextView;
    }
  }

  /**
   * Built once on first use and reused; it cannot be cancelled by the user, and show is skipped
   * while it is already visible.
   */
  private void showProgressDialog() {
    if (mACProgressFlower == null) {
      mACProgressFlower =
          new ACProgressFlower.Builder(this).direction(ACProgressConstant.DIRECT_CLOCKWISE)
              .themeColor(Color.WHITE)
              .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
              .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
              .fadeColor(Color.DKGRAY)
              .build();
      mACProgressFlower.setCancelable(false);
    }

    if (!mACProgressFlower.isShowing()) mACProgressFlower.show();
  }

  /**
   * Safe to call before the dialog exists or after it has already closed.
   */
  private void dismissProgressDialog() {
    if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
      mACProgressFlower.dismiss();
    }
  }
}
