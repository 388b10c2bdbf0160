/*
 * Each broadcast with a non-zero order id starts checkOrderAccept. goAsync keeps the broadcast
 * open while the request runs. A notification is posted only when the server answers with a body
 * whose success is false. Both callbacks call finish, so the broadcast ends after a success, a
 * failure or an accepted order.
 */
package com.welromex.content.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Woken by the alarm CreateQuickOrderActivity sets after an order is placed (extras "id" and
 * "name", the order's id and code). It asks the server whether the order has been accepted
 * (checkOrderAccept) and, when not, tells the user in a notification.
 */
public class CheckOrderService extends BroadcastReceiver {

    /**
     * The same channel id as UpdateHistoryFarmingService, so both post to one channel.
     */
    private static final String CHANNEL_ID = "default";

    @Override
    public void onReceive(Context context, Intent intent) {
        int orderId = intent.getIntExtra("id", 0);
        String orderCode = intent.getStringExtra("name");
        // 0 is what getIntExtra returns when "id" is missing, so nothing is checked.
        if (orderId == 0) {
            return;
        }
        // The callbacks run after onReceive has returned, so they use the application context and
        // not the receiver's.
        Context appContext = context.getApplicationContext();
        // The broadcast stays pending until finish is called, and every callback path below must
        // call it.
        PendingResult pendingResult = goAsync();
        RetrofitAPI.getInstance(appContext).checkOrderAccept(orderId).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                // An HTTP error or an empty body posts nothing. Only an explicit success of false
                // means the order is not yet accepted.
                if (response.isSuccessful() && response.body() != null && !response.body().success) {
                    notifyNotAccepted(appContext, orderId, orderCode, response.body().message);
                }
                pendingResult.finish();
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                t.printStackTrace();
                pendingResult.finish();
            }
        });
    }

    /**
     * Posting needs the channel, so it is registered here before every notification. Registering
     * an id that already exists does not add a second channel.
     */
    private static void notifyNotAccepted(Context context, int orderId, String orderCode, String serverMessage) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        notificationManager.createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        // The server's message is used when it has one. Otherwise the localized fallback is built
        // with the order code, where a null code becomes "".
        String message = !TextUtils.isEmpty(serverMessage) ? serverMessage
                : context.getString(R.string.order_not_accepted_yet, orderCode == null ? "" : orderCode);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(NailSpaApplication.getInstance().getStringTranslatedParse("Order") + " " + (orderCode == null ? "" : orderCode))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);
        // The order id is the notification id, so a later result for the same order replaces the
        // earlier one, while different orders each keep their own.
        notificationManager.notify(orderId, builder.build());
    }
}
