/*
 * Full-screen prompt for a newly placed order. It resolves the user and order ids, asks a
 * directions service for the distance from the device to the order's coordinates, and then shows
 * the order message while the screen brightness blinks and a sound loops. Accept sends the travel
 * estimate to the server and shows the thanks view on success, deny reports the refusal and
 * closes, and detail opens the order in OrderShipperDetailActivity. A timer posted when the
 * message appears closes the screen after ringTime milliseconds, and stopSound ends blinking and
 * sound earlier, including on destroy.
 */
package com.welromex.content.ui.bigdatatrace;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.object.maps.google.DirectionGoogle;
import com.welromex.content.retrofit.GoogleMapsAPI;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewOrderDialogActivity extends Activity implements View.OnClickListener{

    /**
     * Shared-preferences key for how long, in milliseconds, the prompt rings before closing
     * itself; the value is 15000 when unset.
     */
    public static String RING_TIME = "ring_time";

    /**
     * The value -1 means not found; onCreate closes the screen if either id is still -1.
     */
    private int mUserId = -1;
    private int mOrderId = -1;
    private LatLng mLatLng;

    private TextView mMessageTextView;
    private View mProcessingView;
    private View mThanksView;
    private View mOrderInfoView;

    private MediaPlayer mMediaPlayer;
    private int mCountBlinked = 0;
    /**
     * Travel time in minutes from the directions result, sent along with an accepted order; it
     * stays 0 when the distance is unavailable.
     */
    private int mEstimate = 0;
    /**
     * Window brightness saved before blinking starts and restored when it ends.
     */
    private float currentBrightness = 0;
    /**
     * Starts true so that the first showNewOrder blinks and rings; a button press before the
     * directions reply arrives sets it false, which suppresses both.
     */
    private boolean blinking = true;

    private int totalFlashing = 30;
    private int ringTime = 15*1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order_dialog);

        User user = NailSpaApplication.getInstance().getUser_2();
        if (user != null) {
            mUserId = user.getId();
        } else {
            // With no logged-in user object, the id saved under lg_user_id is used instead.
            mUserId = Utils.getSharedPreferences(this).getInt("lg_user_id", -1);
        }
        if (mUserId == -1) {
            finish();
            return;
        }

        if (getIntent() != null) {
            mOrderId = Integer.parseInt(getIntent().getStringExtra("id"));
        }
        if (mOrderId == -1) {
            finish();
            return;
        }

        // Coordinates arrive as "lat,lng"; for example, "1.5, 2.5" parses to 1.5 and 2.5 after
        // trimming. Any parse failure leaves mLatLng null, and distance and time then show N/A.
        String coord = getIntent().getStringExtra("coords");
        if (coord != null) {
            try {
                String[] coords = coord.split(",");
                mLatLng = new LatLng(Double.parseDouble(coords[0].trim()), Double.parseDouble(coords[1].trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mMessageTextView = findViewById(R.id.message_textView);
        mProcessingView = findViewById(R.id.processing_view);
        mThanksView = findViewById(R.id.thanks_view);
        mOrderInfoView = findViewById(R.id.order_info_view);
        findViewById(R.id.denied_button).setOnClickListener(this);
        findViewById(R.id.accept_button).setOnClickListener(this);
        findViewById(R.id.thanks_button).setOnClickListener(this);
        findViewById(R.id.detail_button).setOnClickListener(this);

        ringTime = Utils.getSharedPreferences(this).getInt(RING_TIME, 15*1000);
        // Allows one brightness step per 500 ms, so the default 15000 ms gives 30 steps.
        totalFlashing = ringTime/500;
        getOrderDistance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accept_button:
                blinking = false;
                stopSound();
                receiveOrder();
                break;
            case R.id.denied_button:
                blinking = false;
                stopSound();
                // The refusal is sent without waiting: the screen closes at once and the reply is
                // ignored.
                deniedOrder();
                finish();
                break;
                case R.id.detail_button:
                    showDetailOrder();
                break;
            case R.id.thanks_button:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopSound();
    }

    private void getOrderDistance() {
        LatLng devicePosition = new GPSTracker(this).getPosition();
        if (devicePosition == null || mLatLng == null) {
            showNewOrder("N/A", "N/A");
            return;
        }

        // Locale.US keeps a dot as the decimal separator, so the comma between latitude and
        // longitude stays unambiguous.
        GoogleMapsAPI.getInstance().getDirection(
                String.format(Locale.US, "%f,%f", devicePosition.latitude, devicePosition.longitude),
                String.format(Locale.US, "%f,%f", mLatLng.latitude, mLatLng.longitude),
                "false")
                .enqueue(new retrofit2.Callback<DirectionGoogle>() {
                    @Override
                    public void onResponse(Call<DirectionGoogle> call, Response<DirectionGoogle> response) {
                        if (!response.isSuccessful() || response.body() == null || !response.body().status.equalsIgnoreCase("OK")
                                || response.body().routes == null || response.body().routes.isEmpty()) {
                            showNewOrder("N/A", "N/A");
                            return;
                        }

                        // The first leg of the first route gives the distance in meters, which
                        // becomes minutes for mEstimate and the estimate text; the distance text
                        // is shown as the response gives it.
                        mEstimate = Utils.estimateMinutesByMeter(response.body().routes.get(0)
                                .legs.get(0).distance.value);
                        showNewOrder(response.body().routes.get(0).legs.get(0).distance.text,
                                Utils.estimateTimeByMeter(response.body().routes.get(0).legs.get(0).distance.value));

                    }
                    @Override
                    public void onFailure(Call<DirectionGoogle> call, Throwable t) {
                        showNewOrder("N/A", "N/A");
                    }
                });
    }

    private void showNewOrder(String distance, String estimate) {
        mMessageTextView.setText(Utils.fromHtml(String.format(Locale.getDefault(),
                "Đơn hàng <b>#%s</b> vừa được đặt mới. <br>Khoảng cách: %s (dự kiến %s) <br>" +
                        "<br>Bạn có muốn nhận đơn hàng này không?",
                getIntent().getStringExtra("code"), distance, estimate)));


        if (blinking) {
            blinksScreen();

            mMediaPlayer = MediaPlayer.create(this,R.raw.ding_sound);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
        }
        // This auto-close is posted whether or not blinking started, so the screen closes ringTime
        // after the message appears, even after accept or deny.
        new Handler().postDelayed(() -> {
            try {
                runOnUiThread(() -> {
                    stopSound();
                    finish();
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, ringTime);
    }

    /**
     * Clearing blinking also makes the next blink tick restore the saved brightness. The try
     * absorbs the exception when no player was created or it was already released, as happens when
     * a button and then onDestroy both call here.
     */
    private void stopSound() {
        try {
            blinking = false;
            mMediaPlayer.stop();
            mMediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void receiveOrder() {
        showProcessing();
        // Non-2xx replies and network failures show an error whose button closes the screen; a 2xx
        // reply with success false shows the server's message and keeps the screen open.
        RetrofitAPI.getInstance(this).checkOrderWaiting(mUserId, mOrderId, mEstimate)
                .enqueue(new Callback<RetrofitAPI.Response>() {
                    @Override
                    public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                        if (!response.isSuccessful()) {
                            showError();
                            return;
                        }

                        if (response.body().success) {
                            showSuccess();
                        } else {
                            Utils.showDialog(NewOrderDialogActivity.this, "", response.body().message, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                        showError();
                    }
                });
    }

    private void showError() {
        Utils.showDialog(NewOrderDialogActivity.this, "Lỗi", "Không thể nhận đơn hàng này.",
                ((dialog, which) -> finish()));
    }

    private void showProcessing() {
        mProcessingView.setVisibility(View.VISIBLE);
        mOrderInfoView.setVisibility(View.GONE);
        mThanksView.setVisibility(View.GONE);
    }

    private void showSuccess() {
        mProcessingView.setVisibility(View.GONE);
        mOrderInfoView.setVisibility(View.GONE);
        mThanksView.setVisibility(View.VISIBLE);
    }

    private void deniedOrder() {
        RetrofitAPI.getInstance(this).orderDenied(mUserId, mOrderId).
                enqueue(new Callback<RetrofitAPI.Response>() {
                    @Override
                    public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {

                    }

                    @Override
                    public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {

                    }
                });
    }

    private void blinksScreen() {
        blinking = true;
        currentBrightness = getWindow().getAttributes().screenBrightness;
        setScreenBrightness(100);
    }

    /**
     * Each call applies value as a percentage (100 gives 1.0 and 10 gives 0.1), schedules the next
     * call 500 ms later with the other level, and counts itself. Trace: count 0 sets 1.0, count 1
     * sets 0.1, count 2 sets 1.0 and so on. Once the count passes totalFlashing, or blinking is
     * false, the saved brightness is restored and the count reset.
     */
    private void setScreenBrightness(int value) {
        if (mCountBlinked > totalFlashing || !blinking) {
            mCountBlinked = 0;
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = currentBrightness;
            getWindow().setAttributes(layoutParams);
            return;
        }

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = value/100f;
        getWindow().setAttributes(layoutParams);
        new Handler().postDelayed(() -> {
            int brightness = mCountBlinked%2 == 0 ? 100 : 10;
            setScreenBrightness(brightness);
        }, 500);
        mCountBlinked++;
    }

    private void showDetailOrder() {
        RetrofitAPI.getInstance(this)
                .getOrderById(mOrderId)
                .enqueue(new Callback<CartData.Cart.Response>() {
                    @Override
                    public void onResponse(Call<CartData.Cart.Response> call,
                                           Response<CartData.Cart.Response> response) {
                        if (!response.isSuccessful() || response.body() == null || !response.body().success) {
                            getOrderError();
                        } else {
                            // On success the order data is handed on and this prompt closes,
                            // leaving the detail screen in its place.
                            Intent intent = new Intent(NewOrderDialogActivity.this, OrderShipperDetailActivity.class);
                            intent.putExtra("cart_data", response.body().data);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<CartData.Cart.Response> call, Throwable t) {
                        getOrderError();
                    }
                });
    }

    private void getOrderError() {
        Utils.showDialog(NewOrderDialogActivity.this,
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                "Không thể xem chi tiết đơn hàng. Vui lòng vào danh sách đơn hàng của bạn!",
                ((dialog, which) -> finish()));
    }
}
