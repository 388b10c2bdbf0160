/*
 * Posts one farming history step as a multipart form and reports the outcome. onHandleIntent runs
 * on the IntentService worker thread and reads the step that another screen left on the
 * application. buildBody turns that step and the intent's media lists into the form, and
 * arableStepPost is executed synchronously. The shared step fields are cleared whatever the
 * outcome, so a failed post is not retried here. notifyResult then tells the user.
 */
package com.welromex.content.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.welromex.content.object.PhotoPicker;
import com.welromex.content.object.VideoPicker;
import com.welromex.content.object.VoiceRecordPicker;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.updatefarming.ArableStep;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * Posts a farming history step (arableStep) once UploadService has put its videos on YouTube. The
 * step is the one UpdateHistoryFarmingActivity left in NailSpaApplication.mArableStep; photos,
 * videos and voice recordings come with the intent. The result is told in a notification, and the
 * step is no longer marked as uploading.
 */
public class UpdateHistoryFarmingService extends IntentService {

    private static final String CHANNEL_ID = "default";
    /**
     * A fixed id, so each result notification replaces the one before it.
     */
    private static final int NOTIFICATION_ID = 112;

    public UpdateHistoryFarmingService() {
        super("UpdateHistoryFarmingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NailSpaApplication application = NailSpaApplication.getInstance();
        ArableStep arableStep = application.mArableStep;
        // With no step on the application there is nothing to post, for example when an earlier
        // run has already cleared it.
        if (intent == null || arableStep == null) {
            return;
        }
        // 0 is used when "user_id" is missing.
        int userId = intent.getIntExtra("user_id", 0);
        // This stays false when the request throws, so an IOException is reported as a failure.
        boolean success = false;
        try {
            Response<RetrofitAPI.Response> response = RetrofitAPI.getInstance(this)
                    .arableStepPost(userId, arableStep.land_id, arableStep.step, buildBody(intent, arableStep, userId))
                    .execute();
            // All three must hold: an HTTP success, a body, and success true in that body.
            success = response.isSuccessful() && response.body() != null && response.body().success;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both fields are cleared before notifying, on failure as well, so the step no longer
        // shows as uploading.
        application.mUploadingArableStep = null;
        application.mArableStep = null;
        notifyResult(success);
    }

    /**
     * The same form UpdateHistoryFarmingActivity posts when it has no video to upload.
     */
    private RequestBody buildBody(Intent intent, ArableStep arableStep, int userId) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", String.valueOf(userId));
        // This part is sent only when arable_id has a value; otherwise it is left out.
        if (arableStep.arable_id != null && !arableStep.arable_id.isEmpty()) {
            builder.addFormDataPart("arable_id", arableStep.arable_id);
        }
        // Text parts go through valueOf because a null value cannot be made into a form part.
        builder.addFormDataPart("product_registration_id", valueOf(arableStep.product_registration_id));
        builder.addFormDataPart("land_id", valueOf(arableStep.land_id));
        builder.addFormDataPart("title", valueOf(arableStep.title));
        // An empty description falls back to the title. For example, title "Sowing" with
        // description "" sends "Sowing" as the description.
        builder.addFormDataPart("description", arableStep.description == null || arableStep.description.isEmpty()
                ? valueOf(arableStep.title) : arableStep.description);
        builder.addFormDataPart("execution_person", valueOf(arableStep.execution_person));
        builder.addFormDataPart("execution_date", valueOf(arableStep.getExecutionDate()));
        // Only the value 1 counts as a harvest; any other value sends "0".
        boolean isHarvest = arableStep.is_harvest == 1;
        builder.addFormDataPart("is_harvest", isHarvest ? "1" : "0");
        if (isHarvest) {
            builder.addFormDataPart("quantity", valueOf(arableStep.quantity));
            builder.addFormDataPart("unit", String.valueOf(arableStep.getUnit()));
            builder.addFormDataPart("purchase_address", valueOf(arableStep.purchase_address));
        } else if (arableStep.listPesFer != null) {
            builder.addFormDataPart("quarantine_period", valueOf(arableStep.quarantineTime));
            // The six arrays are parallel: the n-th value of each belongs to the n-th entry. Two
            // entries therefore give two values in every array, in list order.
            for (ArableStep.ListPesFer pesFer : arableStep.listPesFer) {
                builder.addFormDataPart("his_id[]", valueOf(pesFer.his_id));
                builder.addFormDataPart("fertilizer_id[]", valueOf(pesFer.fertilizer_id));
                builder.addFormDataPart("pesticide_id[]", valueOf(pesFer.pesticide_id));
                builder.addFormDataPart("his_unit[]", String.valueOf(pesFer.unit));
                builder.addFormDataPart("his_quantity[]", valueOf(pesFer.quantity));
                builder.addFormDataPart("is_other[]", String.valueOf(pesFer.is_other));
            }
        }
        // Photos are sent as their stored files, with no resizing, under image/jpeg.
        ArrayList<PhotoPicker> photos = intent.getParcelableArrayListExtra("photos");
        if (photos != null) {
            for (PhotoPicker photo : photos) {
                if (photo.isAdd() || photo.getUri() == null || photo.getUri().getPath() == null) continue;
                File image = new File(photo.getUri().getPath());
                builder.addFormDataPart("image_list[]", image.getName(), RequestBody.create(MediaType.parse("image/jpeg"), image));
            }
        }
        // Videos go only as their YouTube addresses. The "add" tile and videos without an address
        // are skipped.
        ArrayList<VideoPicker> videos = intent.getParcelableArrayListExtra("videos");
        if (videos != null) {
            for (VideoPicker video : videos) {
                if (!video.isAdd() && video.getUrlYoutube() != null && !video.getUrlYoutube().isEmpty()) {
                    builder.addFormDataPart("videos[]", video.getUrlYoutube());
                }
            }
        }
        ArrayList<VoiceRecordPicker> voices = intent.getParcelableArrayListExtra("voices");
        if (voices != null) {
            for (VoiceRecordPicker voice : voices) {
                if (voice.isAdd() || voice.getUri() == null || voice.getUri().getPath() == null) continue;
                File recording = new File(voice.getUri().getPath());
                builder.addFormDataPart("recording[]", recording.getName(), RequestBody.create(MediaType.parse("audio/*"), recording));
            }
        }
        return builder.build();
    }

    private void notifyResult(boolean success) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // The channel is registered before posting, under the same id that CheckOrderService uses.
        notificationManager.createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        NailSpaApplication application = NailSpaApplication.getInstance();
        // Both the message and the title are translation keys resolved by the application, chosen
        // by success.
        String message = success
                ? application.getStringTranslatedParse("your_farming_history_has_been_updated")
                : application.getStringTranslatedParse("please_try_again");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(application.getStringTranslatedParse(success ? "success" : "sorry"))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Turns a null into "" so addFormDataPart never gets a null value.
     */
    private static String valueOf(String text) {
        return text == null ? "" : text;
    }
}
