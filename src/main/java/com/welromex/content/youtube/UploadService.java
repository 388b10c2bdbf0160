/*
 * Uploads a batch of picked videos to YouTube one at a time on an IntentService worker thread,
 * then hands the original extras to a follow-up service. onHandleIntent builds an OAuth2 YouTube
 * client for the account in the intent and keeps the intent in mIntent, because later steps read
 * the TAG_API selector from it. uploadNextVideo picks the next eligible VideoPicker and passes it
 * to tryUploadAndShowSelectableNotification, which retries tryUpload and then calls
 * uploadNextVideo again, so the batch advances by recursion. Only when no picker qualifies does it
 * start the follow-up service. After each successful upload, uploadComplete polls until YouTube
 * reports processing done or a timeout passes.
 */
package com.welromex.content.youtube;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.carousel.R;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.common.collect.Lists;
import com.welromex.content.object.VideoPicker;
import com.welromex.content.services.SubmitExperienceService;
import com.welromex.content.services.UpdateHistoryFarmingService;
import com.welromex.content.services.UploadPatrolService;
import com.welromex.content.ui.CreateExperienceActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class UploadService extends IntentService {

  private static final String TAG = "UploadService";

  /**
   * Wait between failed attempts on the same video, in seconds; pause takes milliseconds, so it is
   * multiplied by 1000.
   */
  private static final int UPLOAD_REATTEMPT_DELAY_SEC = 2;

  private static final int PROCESSING_POLL_INTERVAL_SEC = 10;

  /**
   * 1200 seconds; times 1000 in timeoutExpired gives 1,200,000 ms, which fits in an int. At a 10 s
   * poll interval this allows about 120 polls.
   */
  private static final int PROCESSING_TIMEOUT_SEC = 20 * 60; // 20 minutes

  /**
   * Caps attempts per picker; it is checked both when choosing a picker and when deciding to give
   * up.
   */
  private static final int MAX_RETRY = 5;

  /**
   * Start of the current processing poll. It is static and reset at each uploadComplete call, so
   * it holds only the most recent poll's start.
   */
  private static long mStartTime;

  /**
   * Intent extra keys. TAG_API carries one of the selector values below; the whole extras bundle
   * is passed on to the follow-up service.
   */
  public static final String TAG_API = "api";
  public static final String TAG_USER_ID = "user_id";
  public static final String TAG_APP_ID = "app_id";
  public static final String TAG_PHOTOS = "photos";
  public static final String TAG_VIDEOS = "videos";
  public static final String TAG_TITLE = "title";
  public static final String TAG_DESCRIPTION = "description";
  public static final String TAG_VOICES = "voices";
  public static final String ACCOUNT_KEY = "accountName";

  /**
   * TAG_API values that choose both the follow-up service and the activity passed to
   * ResumableUpload.upload.
   */
  public static final int EXPERIENCE = 1;
  public static final int HISTORY_FARM = 2;
  public static final int PATROL = 3;

  private ArrayList<VideoPicker> videosList;
  final HttpTransport transport = AndroidHttp.newCompatibleTransport();
  final JsonFactory jsonFactory = new GsonFactory();

  private YouTube youtube;
  GoogleAccountCredential credential;

  public UploadService() {
    super("YTUploadService");
  }

  private static void pause(int millis) throws InterruptedException {
    Log.d(TAG, String.format("Sleeping for [%d] ms ...", millis));
    Thread.sleep(millis);
    Log.d(TAG, String.format("Sleeping for [%d] ms ... done", millis));
  }

  private static boolean timeoutExpired(long startTime, int timeoutSecs) {
    return System.currentTimeMillis() - startTime >= timeoutSecs * 1000;
  }

  private Intent mIntent;

  @Override
  protected void onHandleIntent(Intent intent) {
    // Runs on the IntentService worker thread, so the blocking uploads and sleeps below do not run
    // on the main thread.
    String accountName =  intent.getStringExtra(ACCOUNT_KEY);
    videosList = intent.getParcelableArrayListExtra(TAG_VIDEOS);
    credential =
        GoogleAccountCredential.usingOAuth2(getApplicationContext(), Lists.newArrayList(Auth.SCOPES));
    credential.setSelectedAccountName(accountName);
    // Exponential backoff on the credential makes the client wait and retry on token errors
    // instead of failing at once.
    credential.setBackOff(new ExponentialBackOff());
    String appName = this.getResources().getString(R.string.app_name);
    youtube = new YouTube.Builder(transport, jsonFactory, credential).setApplicationName(appName).build();
    // Must be set before uploadNextVideo, since it and tryUpload read TAG_API from mIntent.
    mIntent = intent;
    uploadNextVideo();

  }

  private void uploadNextVideo() {
    // A picker qualifies only if it has a URI and title, is not flagged as an add entry, has no
    // YouTube URL yet and has fewer than MAX_RETRY attempts. The first match is uploaded and the
    // method returns; that upload path calls back here for the next one.
    for (VideoPicker videoPicker : videosList) {
      if (videoPicker.getUri() != null
              && videoPicker.getTitle() != null
              && !videoPicker.isAdd()
              && videoPicker.getUrlYoutube() == null
              && videoPicker.tryUpload < MAX_RETRY) {
        try {
          tryUploadAndShowSelectableNotification(youtube, videoPicker);
        } catch (InterruptedException ignored) {
        }
        return;
      }
    }

    // Reached only when no picker qualifies. A missing or unknown selector (default -1) starts no
    // service.
    switch (mIntent.getIntExtra(TAG_API, -1)) {
      case EXPERIENCE:
        Intent experienceIntent = new Intent(this, SubmitExperienceService.class);
        experienceIntent.putExtras(mIntent);
        startService(experienceIntent);
        break;
      case HISTORY_FARM:
        Intent historyIntent = new Intent(this, UpdateHistoryFarmingService.class);
        historyIntent.putExtras(mIntent);
        startService(historyIntent);
        break;
      case PATROL:
        Intent patrolIntent = new Intent(this, UploadPatrolService.class);
        patrolIntent.putExtras(mIntent);
        startService(patrolIntent);
        break;
    }


  }

  private void tryUploadAndShowSelectableNotification(
          YouTube client, VideoPicker videoPicker) throws InterruptedException {
    Video uploadedVideo;
    for (;;) {
      uploadedVideo = tryUpload(
              videoPicker.getUri(),
              client,
              videoPicker.getTitle(),
              videoPicker.getDescription());
      if (uploadedVideo == null) {
        Log.e(TAG, String.format("Failed to upload %s", videoPicker.getUri().toString()));
        // Post-increment compares the old count. Example: a count of 4 fails 4 >= 5 and becomes 5,
        // so one more retry is made; the next failure passes 5 >= 5 and becomes 6. A count above
        // MAX_RETRY also drops this picker from the filter in uploadNextVideo.
        if (videoPicker.tryUpload++ >= MAX_RETRY) {
          Log.e(
                  TAG,
                  String.format(
                          "Giving up on trying to upload %s after %d attempts",
                          videoPicker.getUri().toString(), videoPicker.tryUpload));
          uploadNextVideo();
          return;
        }
        Log.i(
                TAG,
                String.format(
                        "Will retry to upload the video ([%d] out of [%d] reattempts)",
                        videoPicker.tryUpload, MAX_RETRY));
        pause(UPLOAD_REATTEMPT_DELAY_SEC * 1000);
      } else {
        videoPicker.setIdYoutube(uploadedVideo.getId());
        // Continues the batch before polling this video's processing, so the poll below runs only
        // after the rest of the chain returns.
        uploadNextVideo();
        uploadComplete(uploadedVideo, client);
        return;
      }
    }
  }

  private void uploadComplete(Video uploadedVideo, YouTube client) throws InterruptedException {
    mStartTime = System.currentTimeMillis();

    for (;;) {
      // poll for the 'processed' status.
      boolean processed = ResumableUpload.checkIfProcessed(uploadedVideo, client);
      if (processed) {
        break;
      }

      Log.d(TAG,
              String.format("Video [%s] is not processed yet, will retry after [%d] seconds",
                      uploadedVideo.getId(), PROCESSING_POLL_INTERVAL_SEC));

      // The timeout is checked only after a negative check, so a timeout returns without deleting
      // the upload notification.
      if (timeoutExpired(mStartTime, PROCESSING_TIMEOUT_SEC)) {
        Log.d(
                TAG,
                String.format(
                        "Bailing out polling for processing status after [%d] seconds",
                        PROCESSING_TIMEOUT_SEC));
        return;
      }

      pause(PROCESSING_POLL_INTERVAL_SEC * 1000);
    }

    // The upload notification is removed only after processing is confirmed.
    ResumableUpload.deleteNotificationUpload(getApplicationContext());
  }

  private Video tryUpload(Uri uri, YouTube client, String title, String description) {

    Video uploadedVideo = null;
    InputStream in = null;

    try {
      // The descriptor is opened only to read the byte size for the upload and is closed before
      // the content stream is opened.
      ParcelFileDescriptor fileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
      long fileSize = fileDescriptor.getStatSize();
      try {
        fileDescriptor.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      in = getContentResolver().openInputStream(uri);
      String[] proj = { MediaStore.Images.Media.DATA };
      Class destination = null;
      // Reads the first row's DATA column to get a file path for ResumableUpload.upload.
      Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
      int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
      cursor.moveToFirst();
      String filePath = cursor.getString(column_index);
      cursor.close();

      // Only EXPERIENCE sets a destination activity; HISTORY_FARM and PATROL leave it null.
      switch (mIntent.getIntExtra(TAG_API, -1)){
        case EXPERIENCE:
          destination = CreateExperienceActivity.class;
          break;
        case HISTORY_FARM:
          break;
        case PATROL:
          destination = null;
          break;
      }
      uploadedVideo = ResumableUpload.upload(client, in , fileSize, uri, filePath, getApplicationContext(), title, description, destination);
    } catch (FileNotFoundException e) {
      Log.e(getApplicationContext().toString(), e.getMessage());
    } finally {
      try {
        if (in != null) {
          in.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return uploadedVideo;
  }
}
