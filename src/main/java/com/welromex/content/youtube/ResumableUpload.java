/*
 * Uploads one video to the signed-in account's YouTube channel and tracks it in a single
 * notification, and can ask YouTube whether that video has finished processing. upload builds the
 * notification, writes the video's metadata and sends the file in resumable chunks while a
 * progress listener redraws the same notification. It returns YouTube's record of the video, or
 * null after logging the error or broadcasting an authorization request. A caller passes the
 * returned Video to checkIfProcessed until it returns true, then removes the notification with
 * deleteNotificationUpload. Both upload and deleteNotificationUpload use the same notification id.
 */
package com.welromex.content.youtube;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.InputStreamContent;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatus;
import com.welromex.content.ui.CreateExperienceActivity;
import com.welromex.nailsandspa.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Puts one video on the chosen account's YouTube channel in resumable chunks, showing the progress
 * in a notification, and tells whether YouTube has finished processing it.
 */
public class ResumableUpload {

    private static final String TAG = "ResumableUpload";

    /**
     * Used both when the channel is created and in the builder; the notification is posted on this
     * channel.
     */
    private static final String CHANNEL_ID = "default";

    /**
     * The one upload notification; UploadService removes it once YouTube has processed the video.
     */
    private static final int UPLOAD_NOTIFICATION_ID = 1001;

    private static final String VIDEO_FILE_FORMAT = "video/*";

    /**
     * Uploads the video (unlisted, titled and described as given) and returns YouTube's record of
     * it, or null when the upload failed. When the account first has to allow the upload, the
     * screens listening for CreateExperienceActivity.REQUEST_AUTHORIZATION_INTENT get the intent
     * that asks the user; the upload is then tried again by UploadService. destination is the
     * screen the notification opens (none when null).
     */
    public static Video upload(YouTube youtube, InputStream fileInputStream, long fileSize, Uri mFileUri, String path,
                               Context context, String title, String description, Class destination) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel has to exist before notify posts to it. Creating it again with the same id
        // on a later upload keeps the existing channel rather than adding a second one.
        notificationManager.createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle(context.getString(R.string.uploading_video))
                .setContentText(title)
                .setOngoing(true);
        if (destination != null) {
            Intent intent = new Intent(context, destination);
            intent.setData(mFileUri);
            // The context may not be an activity, and starting an activity from outside one needs
            // a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 is reused on every upload, so FLAG_UPDATE_CURRENT puts this upload's
            // file URI into the pending intent that already exists.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        if (path != null) {
            // Reads a frame from the file on disk; the call returns null when the file can't be
            // decoded, and the notification then has no large icon.
            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            if (thumbnail != null) {
                builder.setLargeIcon(thumbnail);
            }
        }
        // Indeterminate bar (max 100, value ignored) until the uploader reports bytes sent.
        builder.setProgress(100, 0, true);
        notificationManager.notify(UPLOAD_NOTIFICATION_ID, builder.build());

        try {
            Video video = new Video();

            VideoStatus status = new VideoStatus();
            // The upload is unlisted, so it can be reached by link but is not listed on the
            // channel.
            status.setPrivacyStatus("unlisted");
            video.setStatus(status);

            VideoSnippet snippet = new VideoSnippet();
            snippet.setTitle(title);
            snippet.setDescription(description);
            video.setSnippet(snippet);

            InputStreamContent mediaContent = new InputStreamContent(VIDEO_FILE_FORMAT, new BufferedInputStream(fileInputStream));
            // The uploader needs the length to report progress, and the percentage below divides
            // by it.
            mediaContent.setLength(fileSize);

            // The parts list names which parts of the Video resource are written and returned in
            // the response.
            YouTube.Videos.Insert videoInsert = youtube.videos().insert(Arrays.asList("snippet", "statistics", "status"), video, mediaContent);

            MediaHttpUploader uploader = videoInsert.getMediaHttpUploader();
            // Chunks, so a broken connection resumes where it stopped.
            uploader.setDirectUploadEnabled(false);
            // Every state change redraws the one notification through the shared builder, so each
            // step overwrites the previous text and progress.
            uploader.setProgressListener(mediaHttpUploader -> {
                switch (mediaHttpUploader.getUploadState()) {
                    case INITIATION_STARTED:
                    case INITIATION_COMPLETE:
                        builder.setProgress(100, 0, true);
                        notificationManager.notify(UPLOAD_NOTIFICATION_ID, builder.build());
                        break;
                    case MEDIA_IN_PROGRESS:
                        // Multiplying as long before dividing keeps precision and avoids overflow:
                        // 12,500,000 of 50,000,000 bytes gives 1,250,000,000 / 50,000,000 = 25. A
                        // size of 0 shows 0 and never divides.
                        int percent = fileSize > 0 ? (int) (mediaHttpUploader.getNumBytesUploaded() * 100 / fileSize) : 0;
                        builder.setProgress(100, percent, false);
                        notificationManager.notify(UPLOAD_NOTIFICATION_ID, builder.build());
                        break;
                    // The bar is removed and the notification stops being ongoing, so it can be
                    // swiped away while YouTube processes the video.
                    case MEDIA_COMPLETE:
                        builder.setContentTitle(context.getString(R.string.upload_video_completed))
                                .setProgress(0, 0, false)
                                .setOngoing(false);
                        notificationManager.notify(UPLOAD_NOTIFICATION_ID, builder.build());
                        break;
                    default:
                        break;
                }
            });

            // Runs the whole upload synchronously over the network, so the caller must already be
            // off the main thread.
            return videoInsert.execute();
        } catch (GooglePlayServicesAvailabilityIOException e) {
            Log.e(TAG, "Google Play services not available", e);
        } catch (UserRecoverableAuthIOException e) {
            // The failed upload is not retried here; it still returns null below after the
            // notification is cancelled.
            requestAuth(context, e);
        } catch (GoogleJsonResponseException e) {
            Log.e(TAG, "YouTube refused the upload: " + e.getDetails(), e);
        } catch (IOException e) {
            Log.e(TAG, "upload failed", e);
        }
        // Only failure paths reach this line; on success the notification stays until
        // deleteNotificationUpload removes it.
        notificationManager.cancel(UPLOAD_NOTIFICATION_ID);
        return null;
    }

    /**
     * True once YouTube has finished processing the uploaded video (successfully or not).
     */
    public static boolean checkIfProcessed(Video uploadedVideo, YouTube youtube) {
        try {
            // Asks only for processingDetails, which is the part the status check below reads.
            YouTube.Videos.List list = youtube.videos().list(Collections.singletonList("processingDetails"));
            list.setId(Collections.singletonList(uploadedVideo.getId()));
            VideoListResponse response = list.execute();
            List<Video> videos = response.getItems();
            // One id was asked for, so anything other than exactly one item with processing
            // details counts as not processed yet.
            if (videos != null && videos.size() == 1 && videos.get(0).getProcessingDetails() != null) {
                String status = videos.get(0).getProcessingDetails().getProcessingStatus();
                // "processing" or any other value gives false, so a polling caller keeps asking; a
                // video that failed processing also ends the wait.
                return "succeeded".equals(status) || "failed".equals(status) || "terminated".equals(status);
            }
        } catch (IOException e) {
            // A network error reads as not processed, so the caller simply polls again.
            Log.e(TAG, "could not read the processing state", e);
        }
        return false;
    }

    public static void deleteNotificationUpload(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(UPLOAD_NOTIFICATION_ID);
        }
    }

    private static void requestAuth(Context context, UserRecoverableAuthIOException e) {
        // The broadcast goes only to receivers inside this app; it carries the intent from the
        // exception, which asks the user to grant access.
        Intent authIntent = new Intent(CreateExperienceActivity.REQUEST_AUTHORIZATION_INTENT);
        authIntent.putExtra(CreateExperienceActivity.REQUEST_AUTHORIZATION_INTENT_PARAM, e.getIntent());
        LocalBroadcastManager.getInstance(context).sendBroadcast(authIntent);
    }
}
