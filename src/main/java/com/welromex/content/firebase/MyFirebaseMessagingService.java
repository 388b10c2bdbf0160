/*
 * Handles incoming Firebase Cloud Messaging pushes. onMessageReceived reads the title and body,
 * then uses the data payload's type, id and start_class keys to pick an in-app action and the
 * Intent that the notification should open. Depending on type, it may refresh the activity
 * currently shown, update the signed-in user's loyalty totals over the network, send a broadcast,
 * or open an overlay dialog. Most paths end in sendNotification, which wraps the Intent in a
 * PendingIntent and posts it on the "default" channel created by createNotificationChannel.
 */
package com.welromex.content.firebase;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.carousel.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.WorkPlaceActivity;
import com.welromex.content.ui.bigdatatrace.NewOrderDialogActivity;
import com.welromex.content.ui.loyalty.ItemsActivity;
import com.welromex.content.ui.loyalty.LoyaltyActivity;
import com.welromex.content.ui.quickorder.QuickOrderActivity;
import com.welromex.content.ui.quickorder.management.OrderDetailManagementActivity;
import com.welromex.content.ui.reservation.CRMActivity;
import com.welromex.content.ui.reservation.ChatViewActivity;
import com.welromex.content.ui.reservation.ListCRMActivity;
import com.welromex.content.ui.reservation.ListReservationActivity;
import com.welromex.content.ui.reservation.management.ReservationDetailManagementActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.PendingActivity;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when a message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "New Push Notification");

        // Any exception while reading the notification leaves msg empty; a push with no
        // notification part or no body is then dropped by the check below.
        String title = null;
        String msg = "";
        try {
            title = remoteMessage.getNotification().getTitle();
            msg = Utils.fromHtml(remoteMessage.getNotification().getBody()).toString();
        } catch (Exception ex) {
            msg = "";
        }

        final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Only pushes that carry a notification body go further, so data-only messages are ignored
        // here.
        if (remoteMessage == null
                || remoteMessage.getNotification() == null
                || remoteMessage.getNotification().getBody() == null) {
            return;
        }
        if (title == null || title.isEmpty()) {
            title = getString(R.string.app_name);
        }

        // The activity in front, as tracked by the application, decides whether a push is handled
        // in place or turned into a notification.
        Activity activity = NailSpaApplication.getInstance().getCurrentActivity();
        Intent intent = null;
        Map<String, String> data = remoteMessage.getData();
        // With no data payload, intent stays null and the notification is posted with an empty
        // Intent.
        if (data != null && !data.isEmpty()) {
            String type = data.get("type") == null ? "" : data.get("type");
            int id = 0;
            // A missing or unparsable id leaves id at 0: "42" gives 42, while "abc" is logged and
            // gives 0, which the RESERVATION and CRM cases read as a request to open the list.
            String idText = data.get("id");
            if (idText != null && !idText.isEmpty()) {
                try {
                    id = Integer.parseInt(idText);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            String start_class = "";
            if (data.get("start_class") != null) {
                start_class = data.get("start_class");
            }
            // A missing type becomes the empty string and falls through to default, which opens
            // PendingActivity with start_class and id.
            switch (type) {
                case "RESERVATION":
                    // A chat already open on the same id receives the body directly, and no
                    // notification is posted.
                    if (activity instanceof ChatViewActivity) {
                        if (id == ((ChatViewActivity) activity).getId()) {
                            ((ChatViewActivity) activity).receiveNewMessage(remoteMessage.getNotification().getBody());
                            return;
                        }
                    }
                    // An id of 0 opens the reservation list. Any other id opens its chat under the
                    // extra key id_reservation, after refreshing the list if that is the current
                    // screen.
                    if (id == 0) {
                        intent = new Intent(this, ListReservationActivity.class);
                        intent.putExtra("id", id);
                    } else {
                        if (activity instanceof ListReservationActivity) {
                            ((ListReservationActivity) activity).reloadReservation();
                        }
                        intent = new Intent(this, ChatViewActivity.class);
                        intent.putExtra("id_reservation", id);
                    }
                    break;
                case "CRM":
                    if (activity instanceof CRMActivity) {
                        if (id == ((ChatViewActivity) activity).getId()) {
                            ((ChatViewActivity) activity).receiveNewMessage(remoteMessage.getNotification().getBody());
                            return;
                        }
                    }
                    // Follows the same scheme as RESERVATION: an id of 0 opens ListCRMActivity,
                    // otherwise ChatViewActivity opens with id_reservation, and the CRM list is
                    // reloaded first if it is showing.
                    if (id == 0) {
                        intent = new Intent(this, ListCRMActivity.class);
                        intent.putExtra("id", id);
                    } else {
                        if (activity instanceof ListCRMActivity) {
                            ((ListCRMActivity) activity).reloadCRMList();
                        }
                        intent = new Intent(this, ChatViewActivity.class);
                        intent.putExtra("id_reservation", id);
                    }
                    break;
                case "CHANGE_POINTS":
                    // Runs only with a signed-in user; the request fetches that user's loyalty
                    // totals by application id and user id.
                    if (NailSpaApplication.getInstance().getUser_2() != null) {
                        RetrofitAPI.getInstance(this).getTotalLoyaltyByUser(APIs.getApplicationId(this), String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()))
                                .enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        // On success the body is read as success, a data object
                                        // holding credit and debit, and a top-level total_items.
                                        // Credit and debit are narrowed to float and stored on the
                                        // user, and total_items is stored only when present and
                                        // not null; a parse or read error is only printed.
                                        if (response.isSuccessful()) {
                                            try {
                                                JSONObject json = new JSONObject(response.body().string());
                                                if (json.getBoolean("success")) {
                                                    JSONObject data = json.getJSONObject("data");
                                                    float credit = (float) data.getDouble("credit");
                                                    float debit = (float) data.getDouble("debit");
                                                    NailSpaApplication.getInstance().getUser_2().setCredit(credit);
                                                    NailSpaApplication.getInstance().getUser_2().setDebit(debit);
                                                    if (!json.isNull("total_items")) {
                                                        NailSpaApplication.getInstance().getUser_2().setTotalItems(json.getInt("total_items"));
                                                    }
                                                }
                                            } catch (JSONException | IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                                    }
                                });
                        // The screen refresh is triggered right after the request is queued, not
                        // from its callback. Intent stays null, so the notification that follows
                        // opens an empty Intent.
                        if (activity != null) {
                            if (activity instanceof ItemsActivity)
                                ((ItemsActivity) activity).loadMyPoints(true);
                            else if (activity instanceof LoyaltyActivity)
                                ((LoyaltyActivity) activity).loadMyPoints(true);
                            else if (activity instanceof WorkPlaceActivity)
                                ((WorkPlaceActivity) activity).reloadMyPoints();
                            else if (activity instanceof Main2Activity) {
                                Main2Activity mainActivity = (Main2Activity) activity;
                                if (mainActivity.mStartUpFragment != null)
                                    mainActivity.mStartUpFragment.loadMyPoints(true);
                            }
                        }
                    }
                    break;
                case "ORDER":
                    // If the order screen is already showing, it reloads its list in place and the
                    // notification gets no target; otherwise the notification opens
                    // QuickOrderActivity with id and start_class.
                    if (activity instanceof QuickOrderActivity) {
                        ((QuickOrderActivity) activity).reloadOrderList();
                    } else {
                        intent = new Intent(this, QuickOrderActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("start_class", start_class);
                    }
                    break;
                case "USER_SIGN_IN":
                    // Sign-in pushes become an app broadcast with the action
                    // PikupActivity.USER_SIGN_IN and post no notification.
                    Intent intentBroadcast = new Intent();
                    intentBroadcast.setAction("PikupActivity.USER_SIGN_IN");
                    sendBroadcast(intentBroadcast);
                    return;
                case "NEW_ORDER":
                    // Without permission to draw over other apps, the push is dropped entirely.
                    // With it, the dialog opens and a notification with an empty Intent is also
                    // posted.
                    if (Utils.canDrawOverlays(this)) {
                        // the alert gets the push's id, code and coords, and opens over whatever shows
                        Intent popupDialog = new Intent(this, NewOrderDialogActivity.class);
                        for (Map.Entry<String, String> entry : data.entrySet()) popupDialog.putExtra(entry.getKey(), entry.getValue());
                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
                        // context.
                        popupDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(popupDialog);
                    } else {
                        return;
                    }
                    break;
                case "ORDER_MANAGER":
                    // Both manager cases pass the id under content_id rather than id.
                    intent = new Intent(this, OrderDetailManagementActivity.class);
                    intent.putExtra("content_id", id);
                    break;
                case "RESERVATION_MANAGER":
                    intent = new Intent(this, ReservationDetailManagementActivity.class);
                    intent.putExtra("content_id", id);
                    break;
                default:
                    intent = new Intent(this, PendingActivity.class);
                    intent.putExtra("start_class", start_class);
                    intent.putExtra("id", id);
            }
        }
        // Reached by every case that does not return early, whether or not intent was set.
        sendNotification(title, msg, intent, defaultSoundUri, true);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageTitle FCM message title received.
     * @param messageBody  FCM message body received.
     */
    private void sendNotification(String messageTitle, String messageBody, Intent intent, Uri defaultSoundUri, boolean isOpenApp) {
        // A null intent is replaced by an empty Intent, so the builder always gets a content
        // PendingIntent.
        PendingIntent pendingIntent = null;
        if (intent == null) {
            Intent emptyIntent = new Intent();
            pendingIntent = PendingIntent.getActivity(this, 0,
                    emptyIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent
            // before creating this one. FLAG_ONE_SHOT, chosen when isOpenApp is true as
            // onMessageReceived passes it, lets the intent fire once. A mutability flag is
            // required when targeting Android 12 or later.
            pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, (isOpenApp ? PendingIntent.FLAG_ONE_SHOT : 0) | PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // The channelId must match the id registered in createNotificationChannel.
        String channelId = "default";
        // A fixed id means each new notification replaces the previous one instead of stacking.
        int notificationId = 111;

        // Channels exist only from API 26 on, and the channel is registered on every call, which
        // the system accepts for an id that already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

        // BigTextStyle shows the full body when expanded while setContentText shows a single line,
        // and setAutoCancel removes the notification when it is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(com.welromex.nailsandspa.R.mipmap.ic_launcher)
                .setContentTitle(messageTitle)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(messageBody))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Registers the "default" channel at default importance with lights and vibration. After the
     * first creation, the system keeps the user's settings for this id, so later changes to these
     * values here have no effect.
     */
    private NotificationChannel createNotificationChannel() {
        // Register the channel with the system
        NotificationChannel channel = new NotificationChannel("default", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);

        channel.enableLights(true);
        channel.enableVibration(true);

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
        return channel;
    }
}
