/*
 * Lists the car loan requests fetched from the server. It opens CreateCarLoanActivity with the
 * toolbar title as the "title" extra, either empty from the floating button or with the tapped
 * record as "CAR_SELECTED". Loading runs on creation, and again when that screen returns
 * RESULT_OK. If the support-car list cached on NailSpaApplication has entries, only the request
 * list is fetched; otherwise the product list is fetched and cached first, then chained into the
 * request list. One progress dialog spans each chain, and only the request-list callback refills
 * mListCar, which the adapter renders.
 */
package com.welromex.content.ui.mitsubishinmt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.mitsubishinmt.model.LoanCarCreated;
import com.welromex.content.ui.mitsubishinmt.model.SupportCar;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CarLoanActivity extends BaseActivity {

  /**
   * Request code for both launches of CreateCarLoanActivity; onActivityResult reloads only when
   * this code comes back with RESULT_OK.
   */
  private static final int REQUEST_OK = 1;
  @BindView(R.id.car_listView)
  ListView mCarListView;
  @BindView(R.id.empty_reservation_view)
  LinearLayout mEmptyReservationView;
  @BindView(R.id.empty_reservation_textView)
  TextView mEmptyReserationLabel;
  /**
   * This id comes from the cc.solart.turbo R class rather than the app's own R, so the inflated
   * layout has to contain a view with that library id for binding to succeed.
   */
  @BindView(cc.solart.turbo.R.id.loading_view)
  AVLoadingIndicatorView mLoadingView;
  @BindView(R.id.content_view)
  View mContentView;
  private CarLoanAdapter mCarAdapter;
  private ACProgressFlower mACProgressFlower;
  private String mNameString;
  /**
   * After onCreate this may be the very list object held by NailSpaApplication, so appending to it
   * in the product callback also changes the application's field until that field is replaced by a
   * copy.
   */
  private ArrayList<SupportCar> mListSupportCar = new ArrayList<>();
  /**
   * Created once in onCreate and afterwards only cleared and refilled, so the adapter and the row
   * click listener keep reading the same object.
   */
  private ArrayList<LoanCarCreated> mListCar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_list_car_loan);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Utils.applySkinFromServer(this, toolbar, null);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      // The title is kept in mNameString to pass on to the child screen; without the extra, or
      // without an action bar, mNameString stays null and null is sent as the title.
      if (getIntent() != null & getIntent().getStringExtra("title") != null) {
        mNameString = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(mNameString);
      }
    }

    FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
    if (fab != null) {
      fab.setOnClickListener(
          view -> {
            Intent intent = new Intent(CarLoanActivity.this, CreateCarLoanActivity.class);
            intent.putExtra("title", mNameString);
            startActivityForResult(intent, REQUEST_OK);
          });
    }

    mLoadingView.setVisibility(View.GONE);
    mListCar = new ArrayList<>();
    mCarAdapter = new CarLoanAdapter();
    mCarListView.setAdapter(mCarAdapter);
    mCarListView.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(CarLoanActivity.this, CreateCarLoanActivity.class);
            intent.putExtra("title", mNameString);
            // position indexes mListCar, the same list the adapter reads, so it matches the tapped
            // row.
            intent.putExtra("CAR_SELECTED", mListCar.get(position));
            startActivityForResult(intent, REQUEST_OK);
          }
        });
    // A non-empty cached list skips the product request, so a product list fetched once serves
    // later loads as well.
    mListSupportCar = NailSpaApplication.getApplication().mListSupportCar;
    if (mListSupportCar != null && mListSupportCar.size() > 0) {
      showProgressDialog();
      getFinancialSupportRequestList();
    } else {
      showProgressDialog();
      getFinancialSupportProductList();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * Fetches the product list for this app id and appends it to mListSupportCar. It stores a copy
   * in NailSpaApplication when the list is non-empty, then chains to
   * getFinancialSupportRequestList, which dismisses the dialog.
   */
  private void getFinancialSupportProductList() {
    RetrofitAPI.getInstance(this)
        .getFinancialSupportProductList(APIs.getApplicationId(getApplicationContext()))
        .enqueue(
            new Callback<SupportCar.Response>() {
              @Override
              public void onResponse(
                  Call<SupportCar.Response> call, Response<SupportCar.Response> response) {
                // On an HTTP error or success false the chain stops here: the dialog is dismissed
                // and the request list is not loaded, so the rows stay as they were.
                if (response.isSuccessful()) {
                  if (response.body().success) {
                    mListSupportCar.addAll(response.body().data);
                    // An empty result leaves the cache unset, so the next load takes the product
                    // path again.
                    if (mListSupportCar.size() > 0) {
                      NailSpaApplication.getApplication().mListSupportCar = new ArrayList<>();
                      NailSpaApplication.getApplication().mListSupportCar.addAll(mListSupportCar);
                    }
                    // the request list call dismisses the progress dialog
                    getFinancialSupportRequestList();
                    return;
                  }
                }
                dismissProgressDialog();
              }

              @Override
              public void onFailure(Call<SupportCar.Response> call, Throwable t) {
                dismissProgressDialog();
              }
            });
  }

  /**
   * Fetches the loan requests for this app id and swaps them into mListCar; the dialog is
   * dismissed on every outcome, whether success, server refusal or network failure.
   */
  private void getFinancialSupportRequestList() {
    RetrofitAPI.getInstance(this)
        .getFinancialSupportRequestList(APIs.getApplicationId(getApplicationContext()))
        .enqueue(
            new Callback<LoanCarCreated.Response>() {
              @Override
              public void onResponse(
                  Call<LoanCarCreated.Response> call,
                  Response<LoanCarCreated.Response> response) {
                if (response.isSuccessful()) {
                  if (response.body().success) {
                    // Clearing first makes each refresh replace the rows; without it, reloads
                    // after returning from the create screen would duplicate every request.
                    mListCar.clear();
                    mListCar.addAll(response.body().data);
                    mCarAdapter.notifyDataSetChanged();
                  }
                }
                dismissProgressDialog();
              }

              @Override
              public void onFailure(Call<LoanCarCreated.Response> call, Throwable t) {
                dismissProgressDialog();
              }
            });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled result or another request code leaves the current list untouched.
    if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_OK) {
      mListSupportCar = NailSpaApplication.getApplication().mListSupportCar;
      if (mListSupportCar != null && mListSupportCar.size() > 0) {
        showProgressDialog();
        getFinancialSupportRequestList();
      } else {
        showProgressDialog();
        getFinancialSupportProductList();
      }
    }
  }

  /**
   * Reads mListCar directly, so notifyDataSetChanged after the callback refill is what redraws the
   * rows; item ids are just positions.
   */
  private class CarLoanAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return mListCar.size();
    }

    @Override
    public LoanCarCreated getItem(int position) {
      return mListCar.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Only newly inflated rows build a ViewHolder; a recycled convertView already carries its
      // holder as the tag, so the six lookups run once per row view.
      if (convertView == null) {
        convertView = View.inflate(CarLoanActivity.this, R.layout.list_item_car_loan, null);
        // the holder stores itself as the view's tag
        new ViewHolder(convertView);
      }
      final LoanCarCreated item = getItem(position);
      if (item != null) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // An invalid URL skips loading and shows the error drawable in place of the old picture.
        if (URLUtil.isValidUrl(item.car_picture)) {
          Picasso.get()
              .load(item.car_picture)
              .error(com.welromex.saigontaste.R.drawable.ic_photos)
              .into(holder.carimageView);
        } else {
          Picasso.get().cancelRequest(holder.carimageView);
          holder.carimageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_photos);
        }
        holder.carModel.setText(
            CarLoanActivity.this
                .getString(R.string.car_model)
                .concat(": ")
                .concat(item.car_model));
        // final_price arrives as text; it is parsed to a double and formatted by
        // Utils.formatNumber before the label and the " đ" suffix are joined around it.
        holder.finalLoan.setText(
            CarLoanActivity.this
                .getString(R.string.final_price)
                .concat(": ")
                .concat(Utils.formatNumber(Double.parseDouble(item.final_price)))
                .concat(" đ"));
        // Only the exact string "0" counts as waiting; any other value, such as "1" or "2", shows
        // the open icon and the approved text.
        if (item.status.equals("0")) {
          holder.status_imageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_status_na);
          holder.status_textView.setText(CarLoanActivity.this.getString(R.string.tv_waiting));
        } else {
          holder.status_imageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_status_open);
          holder.status_textView.setText(CarLoanActivity.this.getString(R.string.tv_approved));
        }

        holder.created.setText(
            CarLoanActivity.this.getString(R.string.created).concat(": ").concat(item.modified));
      }
      return convertView;
    }

    /**
     * Holds the six child views of one list_item_car_loan row; its constructor stores it as the
     * row's tag, which getView reads back.
     */
    class ViewHolder {
      ImageView carimageView;

      TextView carModel;

      TextView finalLoan;

      TextView created;

      TextView status_textView;

      ImageView status_imageView;

      public ViewHolder(View view) {
        carimageView = view.findViewById(R.id.id_car_img);
        carModel = view.findViewById(R.id.name_textView);
        finalLoan = view.findViewById(R.id.description_textView);
        created = view.findViewById(R.id.created_textView);
        status_textView = view.findViewById(R.id.status_textView);
        status_imageView = view.findViewById(R.id.status_imageView);
        view.setTag(this);
      }
    }
  }
}
