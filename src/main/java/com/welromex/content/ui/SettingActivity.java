/*
 * Shows one switch for push notifications, starting from the stored preference, which defaults to
 * on. Each toggle saves the new value locally first. When a user is signed in, it then posts the
 * value to the server as a multipart form. A rejected or failed request restores the previous
 * value in both the preference and the switch and shows an error dialog. mPreferences and
 * mPushSwitch are shared by the listener and the network callbacks, so onCreate must set both
 * before any toggle can happen.
 */
package com.welromex.content.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The SETTING drawer item: whether push notifications are received. The choice is kept in the
 * "push_notification" preference (read at sign-in) and, for a signed-in user, sent to the server
 * with toggleNotification.
 */
public class SettingActivity extends AppCompatActivity {

  private static final String PREF_PUSH_NOTIFICATION = "push_notification";

  private SharedPreferences mPreferences;
  private SwitchCompat mPushSwitch;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Utils.applySkinFromServer(this, toolbar, null);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
    }

    mPreferences = Utils.getSharedPreferences(this);
    ((TextView) findViewById(R.id.push_notification_label)).setText(NailSpaApplication.getInstance().getStringTranslated("push_notification"));
    mPushSwitch = findViewById(R.id.push_notification_switch);
    // A default of true means a fresh install counts as subscribed.
    mPushSwitch.setChecked(mPreferences.getBoolean(PREF_PUSH_NOTIFICATION, true));
    mPushSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
      // The preference is written before the request, so the new value shows at once; revert
      // undoes it if the server does not confirm.
      mPreferences.edit().putBoolean(PREF_PUSH_NOTIFICATION, isChecked).apply();
      sendPushNotification(isChecked);
    });
  }

  /**
   * A guest only keeps the preference. A failed request puts the switch and the preference back.
   */
  private void sendPushNotification(boolean isOn) {
    User user = NailSpaApplication.getInstance().getUser_2();
    if (user == null) return;
    // The form carries user_id from the signed-in user, app_id from APIs.getApplicationId, and
    // value as "1" for on or "0" for off. For example, turning the switch off sends value=0.
    MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
      .addFormDataPart("user_id", String.valueOf(user.getId()))
      .addFormDataPart("app_id", APIs.getApplicationId(this))
      .addFormDataPart("value", isOn ? "1" : "0")
      .build();
    RetrofitAPI.getInstance(this).toggleNotification(body).enqueue(new Callback<RetrofitAPI.Response>() {
      @Override
      public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
        // A 2xx response whose body is missing or has success false counts as a failure, the same
        // as an HTTP error.
        if (!response.isSuccessful() || response.body() == null || !response.body().success) {
          revert(isOn);
        }
      }

      @Override
      public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
        revert(isOn);
      }
    });
  }

  /**
   * isOn is the value that was requested, so both the stored and the shown value become its
   * opposite. For example, a failed request to turn notifications on writes false.
   */
  private void revert(boolean isOn) {
    mPreferences.edit().putBoolean(PREF_PUSH_NOTIFICATION, !isOn).apply();
    // The listener is removed before setChecked so the programmatic change neither saves again nor
    // sends another request. It is then reattached with the same body as in onCreate.
    mPushSwitch.setOnCheckedChangeListener(null);
    mPushSwitch.setChecked(!isOn);
    mPushSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
      mPreferences.edit().putBoolean(PREF_PUSH_NOTIFICATION, isChecked).apply();
      sendPushNotification(isChecked);
    });
    Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
      NailSpaApplication.getInstance().getStringTranslated("update_status_error"), null);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
