/*
 * Shows a shop's name, contact lines, description, open status and photos, with buttons to call
 * the shop and get directions. A shop passed as JSON in the extras is drawn at once. If a shop id
 * is also passed, the server copy is requested and drawn over it on success. mShop holds whichever
 * shop was drawn last, and the call and direction buttons read it, so they do nothing until some
 * shop has been shown. With neither a JSON shop nor an id, the activity closes.
 */
package com.welromex.content.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.welromex.content.adapter.ShopPhotoPagerAdapter;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Shop;
import com.welromex.content.object.ShopDetailResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One shop, opened from the navigator's map or list (extras NavigatorActivity.EXTRA_SHOP_JSON,
 * EXTRA_SHOP_ID and EXTRA_SHOP_NAME). The shop handed over is shown at once, then replaced by the
 * server's copy (getDetailShop). Call dials the shop; Direction opens the maps app at it.
 */
public class ShopDetailsActivity extends AppCompatActivity {

  private Shop mShop;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_shop_details);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Utils.applySkinFromServer(this, toolbar, null);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(getIntent().getStringExtra(NavigatorActivity.EXTRA_SHOP_NAME));
    }

    // mShop is read at click time, not at setup, so the button uses the server copy once it has
    // arrived.
    findViewById(R.id.call_button).setOnClickListener(v -> {
      if (mShop != null && !TextUtils.isEmpty(mShop.getPhone())) DeviceUtil.callPhone(this, mShop.getPhone());
    });
    findViewById(R.id.direction_button).setOnClickListener(v -> openDirection());
    ((TextView) findViewById(R.id.call_button)).setText(NailSpaApplication.getInstance().getStringTranslated("call"));
    ((TextView) findViewById(R.id.direction_button)).setText(NailSpaApplication.getInstance().getStringTranslated("direction"));

    String shopJson = getIntent().getStringExtra(NavigatorActivity.EXTRA_SHOP_JSON);
    if (shopJson != null) {
      // showShop ignores a null result from Gson, which leaves mShop unset.
      showShop(new Gson().fromJson(shopJson, Shop.class));
    }
    // -1 marks an absent id. The finish check comes after the JSON step because mShop is only set
    // there. An id alone keeps the activity open with unfilled views until the response arrives.
    int shopId = getIntent().getIntExtra(NavigatorActivity.EXTRA_SHOP_ID, -1);
    if (shopId != -1) {
      loadShop(shopId);
    } else if (mShop == null) {
      finish();
    }
  }

  private void loadShop(int shopId) {
    RetrofitAPI.getInstance(this).getDetailShop(shopId).enqueue(new Callback<ShopDetailResponse>() {
      @Override
      public void onResponse(Call<ShopDetailResponse> call, Response<ShopDetailResponse> response) {
        // A non-2xx response, a missing body, success false or a missing shop leaves the shown
        // data as it was. onFailure likewise changes nothing.
        if (response.isSuccessful() && response.body() != null && response.body().success && response.body().shop != null) {
          showShop(response.body().shop);
        }
      }

      @Override
      public void onFailure(Call<ShopDetailResponse> call, Throwable t) {

      }
    });
  }

  /**
   * Can be called more than once: each view is set or hidden on every call, so the server copy
   * fully replaces the one handed over.
   */
  private void showShop(Shop shop) {
    if (shop == null) return;
    mShop = shop;
    ((TextView) findViewById(R.id.name_textView)).setText(shop.getName());
    setTextOrHide(R.id.address_textView, shop.getAddress());
    setTextOrHide(R.id.phone_textView, shop.getPhone());
    setTextOrHide(R.id.email_textView, shop.getEmail());
    TextView descriptionTextView = findViewById(R.id.description_textView);
    if (!TextUtils.isEmpty(shop.getDescription())) {
      descriptionTextView.setText(Utils.fromHtml(shop.getDescription()));
      descriptionTextView.setVisibility(View.VISIBLE);
    } else {
      descriptionTextView.setVisibility(View.GONE);
    }

    // Anything but closed or open shows as not available, as in the shop lists.
    TextView statusTextView = findViewById(R.id.status_textView);
    ImageView statusImageView = findViewById(R.id.status_imageView);
    switch (shop.getStatus(Calendar.getInstance(), false)) {
      case Shop.CLOSED:
        statusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("closed"));
        statusImageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_status_closed);
        break;
      case Shop.OPEN:
        statusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("open"));
        statusImageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_status_open);
        break;
      default:
        statusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("na"));
        statusImageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_status_na);
        break;
    }

    // The shop's media (photos and videos) page through ShopPhotoPagerAdapter; without any, its one picture shows.
    ViewPager photosPager = findViewById(R.id.photos_viewPager);
    boolean hasMedia = shop.getmShopPhotos() != null && !shop.getmShopPhotos().isEmpty();
    // If a later response has no media, the pager keeps its earlier adapter but is hidden.
    if (hasMedia) {
      photosPager.setAdapter(new ShopPhotoPagerAdapter(this, getSupportFragmentManager(), shop.getmShopPhotos(), null));
    }
    photosPager.setVisibility(hasMedia ? View.VISIBLE : View.GONE);
    ImageView shopImageView = findViewById(R.id.shop_imageView);
    shopImageView.setVisibility(hasMedia ? View.GONE : View.VISIBLE);
    // The picture field comes first, an empty one falls back to the logo, and with neither the
    // launcher icon shows. The image is loaded even when the pager hides it.
    String picture = !TextUtils.isEmpty(shop.getPicture()) ? shop.getPicture() : shop.logo;
    if (!TextUtils.isEmpty(picture)) {
      Picasso.get().load(picture).error(R.mipmap.ic_launcher).fit().centerCrop().into(shopImageView);
    } else {
      shopImageView.setImageResource(R.mipmap.ic_launcher);
    }
  }

  /**
   * Null or empty text hides the row, so missing fields leave no blank gap. A later non-empty
   * value shows the row again.
   */
  private void setTextOrHide(int viewId, String text) {
    TextView textView = findViewById(viewId);
    if (TextUtils.isEmpty(text)) {
      textView.setVisibility(View.GONE);
    } else {
      textView.setText(text);
      textView.setVisibility(View.VISIBLE);
    }
  }

  private void openDirection() {
    if (mShop == null || mShop.getLatLng() == null) return;
    // A geo:0,0?q=lat,lng(label) URI asks a maps app for a pin at the coordinates, labeled with
    // the encoded name. For example, a shop at 10.5,106.7 named "A B" gives
    // geo:0,0?q=10.5,106.7(A%20B).
    Uri uri = Uri.parse("geo:0,0?q=" + mShop.getLatLng().latitude + "," + mShop.getLatLng().longitude
      + "(" + Uri.encode(mShop.getName() == null ? "" : mShop.getName()) + ")");
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    // resolveActivity returns null when no app handles geo URIs; the click then does nothing
    // instead of throwing ActivityNotFoundException.
    if (intent.resolveActivity(getPackageManager()) != null) {
      startActivity(intent);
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
}
