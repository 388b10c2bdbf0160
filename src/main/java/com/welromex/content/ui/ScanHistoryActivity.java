/*
 * Loads the signed-in user's QR scan history from the server into a list and shows a summary with
 * the count. Tapping an entry opens TraceVerifiedActivity with that entry's url. The same list
 * instance is shared with the adapter, so adding to it and notifying refreshes the rows. A
 * progress flower covers the load, and showResult runs after both success and failure. The pending
 * call is cancelled in onDestroy.
 */
package com.welromex.content.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.ScanHistoryAdapter;
import com.welromex.content.object.ScanHistory;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.TraceVerifiedActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScanHistoryActivity extends AppCompatActivity {

  private TextView mScannedTextView;
  private ListView mHistoryListView;
  /**
   * Backing list of the adapter; it must be changed in place, never replaced, or the adapter stops
   * reflecting it.
   */
  private List<ScanHistory> mScanHistory;
  private ScanHistoryAdapter mScanHistoryAdapter;
  private ACProgressFlower mACProgressFlower;
  /**
   * Kept so onDestroy can cancel a request that is still pending.
   */
  private Call<ScanHistory.Response> mScanHistoryCall;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_scan_history);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Utils.applySkinFromServer(this, toolbar, null);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("history"));
    }

    initWidgets();

    getScanHistoryList();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Up returns RESULT_CANCELED and hands back the launching intent.
      setResult(RESULT_CANCELED, getIntent());
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void initWidgets() {
    mHistoryListView = findViewById(R.id.history_listView);
    mScannedTextView = findViewById(R.id.you_scanned_textView);
    mScanHistory = new ArrayList<>();
    mScanHistoryAdapter = new ScanHistoryAdapter(this, mScanHistory);
    mHistoryListView.setAdapter(mScanHistoryAdapter);
    mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Skips any position that lies outside the loaded data.
        if (position < mScanHistory.size()) {
          ScanHistory history = mScanHistory.get(position);
          showDetailFromQrCode(history.url);
        }
      }
    });
  }

  private void getScanHistoryList() {
    showProgressDialog();
    mScanHistoryCall = RetrofitAPI.getInstance(this).getListScanHistory(APIs.getApplicationId(this),
      NailSpaApplication.getInstance().getUser_2().getId());
    mScanHistoryCall.enqueue(new Callback<ScanHistory.Response>() {
        @Override
        public void onResponse(Call<ScanHistory.Response> call, Response<ScanHistory.Response> response) {
          // Rows are added only for an HTTP success whose body also reports success; otherwise the
          // list stays empty and the summary says there is no history.
          if (response.isSuccessful() && response.body().success) {
            if (!response.body().data.isEmpty()) {
              for (ScanHistory history : response.body().data) {
                mScanHistory.add(history);
              }
              mScanHistoryAdapter.notifyDataSetChanged();
            }
          }
          // Runs on every response path, so the flower is always dismissed and the summary always
          // set.
          showResult();
        }

        @Override
        public void onFailure(Call<ScanHistory.Response> call, Throwable t) {
          // A network failure is shown the same as an empty history; no error message appears.
          showResult();
        }
      });
  }

  private void showResult() {
    dismissProgressDialog();
    if (mScanHistory.isEmpty()) {
      mScannedTextView.setText(NailSpaApplication.getInstance().getStringTranslated("not_have_scan_history"));
    } else {
      String text = NailSpaApplication.getInstance().getStringTranslated("your_scanned_x");
      // The translated text takes the count as its one format argument, wrapped in bold before the
      // HTML is rendered. For example, 3 entries insert "<b>3</b>".
      mScannedTextView.setText(Utils.fromHtml(String.format(Locale.getDefault(), text, "<b>" + mScanHistory.size() + "</b>")));
    }
  }

  private void showDetailFromQrCode(String detailUrl) {
    Intent intent = new Intent(this, TraceVerifiedActivity.class);
    // The entry's url is passed under the "product_code" key.
    intent.putExtra("product_code", detailUrl);
    startActivity(intent);
  }

  public void showProgressDialog() {
    // Nothing is shown for a screen that is already closing.
    if (!isFinishing()) {
      if (mACProgressFlower == null) {
        mACProgressFlower = new ACProgressFlower.Builder(this)
          .direction(ACProgressConstant.DIRECT_CLOCKWISE)
          .themeColor(Color.WHITE)
          .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
          .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
          .fadeColor(Color.DKGRAY)
          .build();
        // Back cannot hide it while the history loads.
        mACProgressFlower.setCancelable(false);
      }

      if (!mACProgressFlower.isShowing()) {
        mACProgressFlower.show();
      }
    }
  }

  public void dismissProgressDialog() {
    // The dialog is dismissed whenever it is showing, including while finishing.
    if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
      mACProgressFlower.dismiss();
    }
  }

  @Override
  protected void onDestroy() {
    if (mScanHistoryCall != null) {
      // Cancels a pending history request when the screen is destroyed.
      mScanHistoryCall.cancel();
    }
    // Dismissed before super.onDestroy so the dialog window does not outlive the activity.
    dismissProgressDialog();
    super.onDestroy();
  }
}
