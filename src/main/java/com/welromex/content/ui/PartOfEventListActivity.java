package com.welromex.content.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.PartOfEventAdapter;
import com.welromex.content.object.EventList;
import com.welromex.content.object.PartOfEvent;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The parts of one event (extra EventsActivity.EVENT). Admins edit and delete parts from the rows;
 * admins and the event's managers (extra "manager") add parts with the fab.
 */
public class PartOfEventListActivity extends AppCompatActivity {
  private static final int REQUEST_PART_OF_EVENT = 1;

  private EventList.Event mEvent;
  private final List<PartOfEvent> mPartOfEvents = new ArrayList<>();
  private PartOfEventAdapter mAdapter;
  private TextView mNoPartTextView;
  private ACProgressFlower mACProgressFlower;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_part_of_event_list);

    mEvent = getIntent().getParcelableExtra(EventsActivity.EVENT);
    if (mEvent == null) {
      finish();
      return;
    }
    boolean isManager = getIntent().getBooleanExtra("manager", false);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Utils.applySkinFromServer(this, toolbar, null);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(mEvent.name);
    }

    TextView descriptionTextView = findViewById(R.id.event_description_textView);
    String date = mEvent.getDateString();
    String description = mEvent.description == null ? "" : mEvent.description;
    if (!date.isEmpty()) description = description.isEmpty() ? date : description + "\n" + date;
    if (!description.isEmpty()) {
      descriptionTextView.setText(description);
      descriptionTextView.setVisibility(View.VISIBLE);
    }

    mNoPartTextView = findViewById(R.id.no_part_textView);
    mNoPartTextView.setText(NailSpaApplication.getInstance().getStringTranslated("no_data"));
    ListView listView = findViewById(R.id.part_of_event_listView);
    mAdapter = new PartOfEventAdapter(this, mPartOfEvents);
    listView.setAdapter(mAdapter);

    FloatingActionButton fab = findViewById(R.id.fab);
    boolean isAdmin = NailSpaApplication.getInstance().getUser_2() != null
      && NailSpaApplication.getInstance().getUser_2().is_admin == 1;
    if (isAdmin || isManager) {
      fab.show();
      fab.setOnClickListener(v -> {
        Intent intent = new Intent(this, CreatePartOfEventActivity.class);
        intent.putExtra("event_id", mEvent.id);
        startActivityForResult(intent, REQUEST_PART_OF_EVENT);
      });
    } else {
      fab.hide();
    }

    loadPartOfEvents();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_PART_OF_EVENT && resultCode == RESULT_OK) {
      loadPartOfEvents();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void loadPartOfEvents() {
    showProgressDialog();
    RetrofitAPI.getInstance(this).getPartOfEventList(APIs.getApplicationId(this), mEvent.id)
      .enqueue(new Callback<PartOfEvent.Response>() {
        @Override
        public void onResponse(Call<PartOfEvent.Response> call, Response<PartOfEvent.Response> response) {
          dismissProgressDialog();
          mPartOfEvents.clear();
          if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
            for (PartOfEvent.Data data : response.body().data) {
              if (data.PartOfEvent != null) mPartOfEvents.add(data.PartOfEvent);
            }
          }
          showParts();
        }

        @Override
        public void onFailure(Call<PartOfEvent.Response> call, Throwable t) {
          dismissProgressDialog();
          showParts();
          Utils.showDialog(PartOfEventListActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
            NailSpaApplication.getInstance().getStringTranslated("can_not_get_data"), null);
        }
      });
  }

  private void showParts() {
    mAdapter.notifyDataSetChanged();
    mNoPartTextView.setVisibility(mPartOfEvents.isEmpty() ? View.VISIBLE : View.GONE);
  }

  /**
   * Called from a row's edit button.
   */
  public void editPartOfEvent(PartOfEvent partOfEvent) {
    Intent intent = new Intent(this, CreatePartOfEventActivity.class);
    intent.putExtra("part", partOfEvent);
    intent.putExtra("event_id", mEvent.id);
    startActivityForResult(intent, REQUEST_PART_OF_EVENT);
  }

  /**
   * Called from a row's delete button; after a confirmation the part is deleted on the server and
   * its row removed.
   */
  public void deletePartOfEvent(PartOfEvent partOfEvent, int index) {
    if (partOfEvent == null || index >= mPartOfEvents.size()) return;
    Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getCompanyProfile().getName(),
      String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("confirm_delete_x"), partOfEvent.name),
      (dialog, which) -> {
        showProgressDialog();
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
          .addFormDataPart("id", String.valueOf(partOfEvent.id))
          .build();
        RetrofitAPI.getInstance(this).deletePartOfEvent(body).enqueue(new Callback<RetrofitAPI.Response>() {
          @Override
          public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
            dismissProgressDialog();
            if (response.isSuccessful() && response.body() != null && response.body().success) {
              mPartOfEvents.remove(index);
              showParts();
            } else {
              deleteFailure();
            }
          }

          @Override
          public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
            dismissProgressDialog();
            deleteFailure();
          }
        });
      }, null);
  }

  private void deleteFailure() {
    Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
      NailSpaApplication.getInstance().getStringTranslated("can_not_delete"), null);
  }

  private void showProgressDialog() {
    if (mACProgressFlower == null) {
      mACProgressFlower = new ACProgressFlower.Builder(this)
        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
        .themeColor(Color.WHITE)
        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
        .fadeColor(Color.DKGRAY)
        .build();
      mACProgressFlower.setCancelable(false);
    }
    if (!mACProgressFlower.isShowing()) mACProgressFlower.show();
  }

  private void dismissProgressDialog() {
    if (mACProgressFlower != null && mACProgressFlower.isShowing()) mACProgressFlower.dismiss();
  }
}
