/*
 * Shows one member card: labels, number, holder, activation data, balance, status, image and a QR
 * code of the card code, with buttons to activation, top-up and history screens. The card comes
 * from the launching intent, or else from a static field of CardInfoActivity, and is replaced
 * whenever a reload succeeds. Incoming intents are also checked for a payment deep link, whose
 * query parameters are forwarded to the top-up endpoint. On success the card is fetched again to
 * refresh the balance. A static field exposes the live instance.
 */
package com.welromex.content.ui.saigontaste.new2023;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.generatecode.QRCodeEncoder;
import com.welromex.content.ui.saigontaste.popup.TopUpResponsePopup;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardDetailActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Points at the current instance while it exists; onDestroy clears it only while it still points
   * at this one, so a newer instance keeps its reference.
   */
  public static CardDetailActivity mCardDetailActivity;
  @BindView(R.id.tv_card_title)
  TextView tvTitle;
  @BindView(R.id.qr_code_imageView)
  ImageView mQRCodeImageView;
  @BindView(R.id.btn_transactions_history)
  TextView btnTransactionsHistory;
  @BindView(R.id.btn_top_up)
  Button btnTopUp;
  @BindView(R.id.btn_de_active_card)
  TextView btnDeActiveCard;
  @BindView(R.id.tv_card_number)
  TextView tvCardNumber;
  @BindView(R.id.tv_card_name)
  TextView tvCardName;
  @BindView(R.id.tv_active_at)
  TextView tvActiveAt;
  @BindView(R.id.tv_active_by)
  TextView tvActiveBy;
  @BindView(R.id.tv_active_at_title)
  TextView tvActiveAtTitle;
  @BindView(R.id.tv_active_by_title)
  TextView tvActiveByTitle;
  @BindView(R.id.tv_balance)
  TextView tvBalance;
  @BindView(R.id.tv_status)
  TextView tvStatus;
  @BindView(R.id.tv_balance_title)
  TextView tvBalanceTitle;
  @BindView(R.id.tv_status_title)
  TextView tvStatusTitle;
  @BindView(R.id.id_img_card)
  ImageView imgCard;
  @BindView(R.id.tv_country)
  TextView tvCountry;
  @BindView(R.id.tv_country_title)
  TextView tvCountryTitle;

  private CardInfo.CardItem mCardItem;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs before the layout is set, so a link that opened the activity starts its top-up request
    // at once; the card refresh it triggers comes later, from the network callback.
    handleDeeplink(getIntent());
    setContentView(R.layout.activity_card_detail);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Utils.applySkinFromServer(this, toolbar, null);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("member_card_info"));
    }

    mCardDetailActivity = this;
    // The extra is read as Serializable; an intent without it yields null.
    mCardItem = (CardInfo.CardItem) getIntent().getSerializableExtra("CARD_ITEM");

    btnTransactionsHistory.setOnClickListener(this);
    btnDeActiveCard.setOnClickListener(this);
    btnTopUp.setOnClickListener(this);

    if (mCardItem == null) {
      // From here on the card must be non-null, since the steps below dereference it.
      mCardItem = CardInfoActivity.mCardItemSelected;
    }

    loadCardInfo();
    // Image loading errors are swallowed, leaving the image view as the layout defines it.
    try {
      if (!TextUtils.isEmpty(mCardItem.cardImage)) {
        Picasso.get().load(mCardItem.cardImage).into(imgCard);
      }
    } catch (Exception e) {

    }
    showQRCode(mCardItem.code);

    // Top-up is offered only for cards whose country code is exactly "VN".
    if (!mCardItem.getCountryCode().equals("VN")) {
      btnTopUp.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_reload, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_reload:
        // Reload fetches the card from the server again and redraws the screen with the result.
        getCardInfo(true);
        return true;
      case android.R.id.home:
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void loadCardInfo() {
    // Any exception aborts the remaining steps silently; for example, a balance that cannot be
    // parsed as a number leaves status and QR code unchanged.
    try {
      // update label
      tvTitle.setText(NailSpaApplication.getInstance().getStringTranslated("membership_card"));
      tvActiveAtTitle.setText(NailSpaApplication.getInstance().getStringTranslated("active_at"));
      tvActiveByTitle.setText(NailSpaApplication.getInstance().getStringTranslated("active_by"));
      tvBalanceTitle.setText(NailSpaApplication.getInstance().getStringTranslated("balance"));
      tvStatusTitle.setText(NailSpaApplication.getInstance().getStringTranslated("status"));
      btnTransactionsHistory.setText(NailSpaApplication.getInstance().getStringTranslated("transaction_history"));
      btnTopUp.setText(NailSpaApplication.getInstance().getStringTranslated("top_up"));
      btnDeActiveCard.setText(NailSpaApplication.getInstance().getStringTranslated("deactive_card"));
      tvCountryTitle.setText(NailSpaApplication.getInstance().getStringTranslated("country"));

      tvCardNumber.setText(mCardItem.displayCode);
      tvCardName.setText(mCardItem.fullName);
      tvActiveAt.setText(mCardItem.activeAt);
      tvActiveBy.setText(mCardItem.activeByFullName);
      tvCountry.setText(mCardItem.getCountryCode());
      // The balance shows as the formatted number, a space, then the currency symbol.
      tvBalance.setText(String.format("%s %s", Utils.formatNumber(Double.valueOf(mCardItem.getBalance())), mCardItem.getCurrencySymbol()));
      // Set status
      if (mCardItem.isActive.equals("1")) {
        btnDeActiveCard.setText(NailSpaApplication.getInstance().getStringTranslated("inactive"));
        tvStatus.setText(NailSpaApplication.getInstance().getStringTranslated("active"));
        tvStatus.setTextColor(ContextCompat.getColor(this, R.color.green_complete));
      } else {
        btnDeActiveCard.setText(NailSpaApplication.getInstance().getStringTranslated("active"));
        tvStatus.setText(NailSpaApplication.getInstance().getStringTranslated("inactive"));
        tvStatus.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
      }
      // Redraws the QR code so that a refreshed card item updates it too.
      showQRCode(mCardItem.code);
    } catch (Exception e) {

    }
  }

  private void showQRCode(String data) {
    try {
      mQRCodeImageView.setVisibility(View.VISIBLE);
      // The bitmap is square, with the screen width as both sides.
      int width = DeviceUtil.getScreenWidth();
      QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(
          data, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), width, width);

      try {
        Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
        mQRCodeImageView.setImageBitmap(bitmap);
      } catch (WriterException e) {
        e.printStackTrace();
      }
    } catch (Exception e) {
      mQRCodeImageView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_de_active_card:
        // Both branches open the phone verification screen with the display code; only TYPE tells
        // it whether to activate or deactivate.
        if (mCardItem.isActive.equals("1")) {
          // Deactive card
          Intent intent = new Intent(CardDetailActivity.this, PhoneAuthActivity.class);
          intent.putExtra("TYPE", "INACTIVE");
          intent.putExtra("CARD_NUMBER", mCardItem.displayCode);
          startActivity(intent);
        } else {
          // Active card
          Intent intent = new Intent(CardDetailActivity.this, PhoneAuthActivity.class);
          intent.putExtra("TYPE", "ACTIVE");
          intent.putExtra("CARD_NUMBER", mCardItem.displayCode);
          startActivity(intent);
        }
        break;
      case R.id.btn_top_up:
        Intent intent = new Intent(CardDetailActivity.this, TopUpActivity.class);
        // Here "CARD_NUMBER" carries the card id, not the display code that is passed to the phone
        // verification screen.
        intent.putExtra("CARD_NUMBER", mCardItem.id);
        startActivity(intent);
        break;
      case R.id.btn_transactions_history:
        Intent historyIntent = new Intent(CardDetailActivity.this, TransactionHistoryActivity.class);
        // The whole serializable card item travels in the intent.
        historyIntent.putExtra("CARD_INFO", mCardItem);
        startActivity(historyIntent);
        break;
      default:
        break;
    }
  }

  /**
   * showProgress controls the progress dialog. Reload and the refresh after a top-up both pass true.
   */
  private void getCardInfo(boolean showProgress) {
    // There is nothing to reload without a card.
    if (mCardItem == null) {
      return;
    }
    if (showProgress) {
      showProgressDialog();
    }
    RetrofitAPI.getInstance(this).getMemberCardInfo(mCardItem.id).enqueue(new Callback<CardDetail>() {
      @Override
      public void onResponse(Call<CardDetail> call, Response<CardDetail> response) {
        if (showProgress) {
          // On a response the dialog is dismissed after 850 ms rather than at once; a failure
          // dismisses it immediately, whatever showProgress is.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              dismissProgressDialog();
            }
          }, 850);
        }
        // Only a successful body replaces the card; otherwise the screen keeps the data it already
        // shows.
        if (response.body() != null && response.body().success) {
          mCardItem = response.body().mCardData;
          loadCardInfo();
        }
      }

      @Override
      public void onFailure(Call<CardDetail> call, Throwable t) {
        dismissProgressDialog();
        Log.d("xx", call.toString());
      }
    });
  }

  @Override
  protected void onDestroy() {
    if (mCardDetailActivity == this) {
      mCardDetailActivity = null;
    }
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Deep links delivered to an existing instance go through the same handling as at creation.
    handleDeeplink(intent);
  }

  // HANDLE CALLBACK MOMO PAYMENT
  private void handleDeeplink(Intent intentData) {
    try {
      Uri data = intentData.getData();
      if (data != null) {
        // Only URIs beginning with the app's own scheme and host are handled; others are ignored.
        if (data.toString().startsWith("saigontaste://app")) {
          Set<String> listKey = data.getQueryParameterNames();
          Map<String, String> map = new HashMap<>();
          // Uri.getQueryParameter returns the first value of a key, so a repeated key gives one
          // entry: a=1&a=2 yields a=1.
          for (String key : listKey) {
            map.put(key, data.getQueryParameter(key));
          }
          // A link without query parameters starts no request.
          if (!map.isEmpty()) {
            momoTopUp(map);
          }
        }
      }
    } catch (Exception e) {

    }
  }

  private void momoTopUp(Map<String, String> map) {
    showProgressDialog();
    // Each collected parameter becomes a plain form field under its own name, so the endpoint
    // receives the link's parameters as they came.
    MultipartBody.Builder builder = new MultipartBody.Builder();
    builder.setType(MultipartBody.FORM);
    for (Map.Entry<String, String> entry : map.entrySet()) {
      builder.addFormDataPart(entry.getKey(), entry.getValue());
    }
    RetrofitAPI.getInstance(this)
        .momoTopup(builder.build()).enqueue(new Callback<TopUpResponse>() {
      @Override
      public void onResponse(Call<TopUpResponse> call, Response<TopUpResponse> response) {
        // On success the result popup is shown and the card is reloaded to pick up the new
        // balance; any other answer shows a generic retry message.
        if (response.isSuccessful() && response.body().success) {
          TopUpResponsePopup popup = TopUpResponsePopup.newInstance(response.body());
          popup.show(getSupportFragmentManager(), "TopUpResponsePopup");
          getCardInfo(true);
        } else {
          showDialogOK(getString(com.carousel.R.string.app_name),
              NailSpaApplication.getInstance().getStringTranslated("please_try_again"),
              null);
        }
        dismissProgressDialog();
      }

      @Override
      public void onFailure(Call<TopUpResponse> call, Throwable t) {
        dismissProgressDialog();
        // The message shown is the throwable's own string.
        showDialogOK(getString(com.carousel.R.string.app_name), t.toString(), null);
      }
    });
  }
}
